package accountdetails

import androidx.lifecycle.viewModelScope
import app.account.ops.DeviceAuthorizationManager
import com.evsanor.pressreader.android.core.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The details of one subscription service's account. Its deauthorize step (DeauthorizeCoroutine)
 * removes the service from this device and deauthorizes it on the server.
 */
class AccountDetailsViewModel(
    @JvmField val deviceAuthorizationManager: DeviceAuthorizationManager
) : ProfileViewModel() {

    /** The service the screen shows; null until the screen sets it. */
    @JvmField var service: Service? = null

    // The manager's requests block, so the step runs off the main thread.
    @Suppress("UNCHECKED_CAST")
    fun deauthorize() {
        viewModelScope.launch(Dispatchers.IO, block = DeauthorizeCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }
}
