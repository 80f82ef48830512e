package launch

import com.evsanor.pressreader.android.oem.SplashViewModel
import com.google.gson.JsonElement

/** After a splash result the settings were reloaded; the launch goes on from the current step. */
class SplashConfigCallback(
        val owner: SplashViewModel
) : Function1<JsonElement, Unit> {
    override fun invoke(p1: JsonElement) {
        owner.goNext()
    }
}
