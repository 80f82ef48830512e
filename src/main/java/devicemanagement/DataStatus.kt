package devicemanagement

/** What the device list screen shows besides the list: nothing, a busy state or an error. */
sealed class DataStatus {
    object Idle : DataStatus()

    object Loading : DataStatus()

    /** forced: the error replaces the list instead of sitting beside it. */
    class Error(val forced: Boolean) : DataStatus()
}
