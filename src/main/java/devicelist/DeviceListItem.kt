package devicelist

import java.util.Date

/**
 * One row of the account's device list. id and model are the activation and client numbers a
 * deactivation sends; currentDevice marks this device's own row.
 */
data class DeviceListItem(
    val id: String?,
    val name: String?,
    val model: String?,
    val activationDate: Date,
    val currentDevice: Boolean
)
