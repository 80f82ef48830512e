package common

/** The dialog shown when a step of the launch needs the network and there is none. */
class OfflineDialog {

    /** Told when the step could not run offline. */
    fun interface Listener {
        fun onOffline()
    }
}
