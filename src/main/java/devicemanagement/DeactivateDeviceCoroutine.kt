package devicemanagement

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import utils.sendIn

/**
 * A class for running coroutine to de-activate a device.
 *
 * @property scope The CoroutineScope for this coroutine to run in.
 * @property viewModel The DeviceManagementViewModel.
 * @property deviceId The ID of the device to de-activate.
 * @property deviceToken The token of the device to de-activate.
 * @property args The arguments holding the username.
 */
class DeactivateDeviceCoroutine(
    val scope: CoroutineScope,
    val viewModel: DeviceManagementViewModel,
    val deviceId: String,
    val deviceToken: String,
    val args: Bundle?) {

    /**
     * De-activates a device and publishes the remaining devices.
     */    
    fun run() {
        try {
            // If this throws, the local list stays unchanged and only an error status is sent.
            viewModel.repository.sendActivation(deviceId, deviceToken, args?.getString("username"))

            // Every item with this id is removed, and other devices keep their order.
            viewModel.devices = viewModel.devices.filter {
                it.id != deviceId
            }

            // Published reversed, matching the order used when the list is loaded.
            viewModel.devicesChannel.sendIn(viewModel.viewModelScope, viewModel.devices.asReversed())
            viewModel.statusChannel.sendIn(viewModel.viewModelScope, DataStatus.Idle)
        } catch (e: Throwable) {
            // The error is sent with forced set to false.
            viewModel.statusChannel.sendIn(viewModel.viewModelScope, DataStatus.Error(false))
            timber.log.Timber.d(e)
        }
    }
}
