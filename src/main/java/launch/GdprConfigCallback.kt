package launch

import com.evsanor.pressreader.android.oem.SplashViewModel
import com.google.gson.JsonElement

/**
 * After consent the settings were reloaded; with consent given nothing is left to ask, so the
 * splash is passed.
 */
class GdprConfigCallback(
        val owner: SplashViewModel
) : Function1<JsonElement, Unit> {
    override fun invoke(p1: JsonElement) {
        owner.onSplashPassed()
    }
}
