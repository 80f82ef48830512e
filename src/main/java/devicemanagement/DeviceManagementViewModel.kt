package devicemanagement

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.ops.AuthorizationManager
import devicelist.DeviceListItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import utils.sendIn

/**
 * A class for handling our data.
 * 
 * @property repository An AuthorizationManager instance.
 * @property devices A list of DeviceListItem.
 * @property devicesChannel A channel to handle the list of DeviceListItem.
 * @property devicesFlow A flow from the devicesChannel that emits a list of DeviceListItem.
 * @property statusChannel A conflated channel to handle a DataStatus.
 * @property statusFlow A flow from the statusChannel that emits a DataStatus.
 */
class DeviceManagementViewModel(
    context: Context) : ViewModel() {
    val repository = AuthorizationManager(context, false)
    /**
     * Holds the devices in load order; the deactivate and load paths publish a reversed view.
     */
    var devices: List<DeviceListItem> = emptyList()
    /**
     * A rendezvous channel: each list goes to one collector only, and sending waits for a
     * receiver.
     */
    val devicesChannel = Channel<List<DeviceListItem>>()
    val devicesFlow = devicesChannel.receiveAsFlow()
    /**
     * CONFLATED keeps only the newest unread status, so earlier unread ones are dropped.
     */
    val statusChannel = Channel<DataStatus>(Channel.CONFLATED)
    val statusFlow = statusChannel.receiveAsFlow()

    init {
        // Queued at construction so the first collected status shows busy, unless a later status
        // replaces it first.
        statusChannel.sendIn(viewModelScope, DataStatus.Loading)
    }
}
