package devicemanagement

import devicelist.DeviceListItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * A class for collecting and handling list of devices.
 */
class ListCollector(
    private val adapter: Article): FlowCollector<List<DeviceListItem>> {

    /**
     * Collects a list of DeviceListItem and submits it to the adapter.
     */
    override suspend fun emit(value: List<DeviceListItem>) {
        // The list is submitted in the order it arrives, so the sender decides the display order.
        adapter.submitList(value)
    }
}
