package toggles

/** Switches one option of an order (archive, order free) on the server. */
interface OptionToggler {

    /** The server's answer: the switch is stored, or the message of why it is not. */
    interface Callback {
        fun onConfirm()

        fun onError(message: String)
    }
}
