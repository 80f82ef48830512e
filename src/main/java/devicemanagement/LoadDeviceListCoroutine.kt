package devicemanagement

import androidx.lifecycle.viewModelScope
import app.account.ops.AccountDeviceParser
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import devicelist.DeviceListItem
import com.evsanor.pressreader.android.core.net.ApiRequest
import session.CurrentSession
import utils.sendIn
import java.util.ArrayList
import java.util.Date

/**
 * A class for running coroutine to load account device list.
 *
 * @property viewModel The DeviceManagementViewModel.
 * @property accountDevices The AccountDevice list response, or null to request it.
 */
class LoadDeviceListCoroutine(
    val viewModel: DeviceManagementViewModel,
    val accountDevices: List<AccountDevice>?) {

    /**
     * Loads the devices and publishes them.
     */
    fun run() {
        // Without a given list, the activations are requested from the current service
        val devices = accountDevices
            ?: ArrayList<AccountDevice>().also { devices ->
                val service = viewModel.repository.serviceManager.currentService()
                // AccountDeviceParser adds one AccountDevice to the list for each "activation"
                // element in the response.
                val request = ApiRequest("get-activations", false)
                val child = request.root.getChild("activation")
                child.setStartElementListener(AccountDeviceParser(devices))
                request.execute(service, null)
            }

        viewModel.devices = devices.map {
            // activationTime is in seconds and Date takes milliseconds, so 1,700,000,000 becomes
            // 1,700,000,000,000.
            val date = Date(it.activationTime * 1000L)
            // Read for each item; with no active session, no device is marked as current.
            val currentSession = CurrentSession.activeService()
            val currentDevice = currentSession?.deviceId == it.id
            DeviceListItem(it.id, it.name, it.model, date, currentDevice)
        }
        // Stored in response order but published reversed, as in the deactivate path.
        viewModel.devicesChannel.sendIn(viewModel.viewModelScope, viewModel.devices.asReversed())
        viewModel.statusChannel.sendIn(viewModel.viewModelScope, DataStatus.Idle)
    }
}
