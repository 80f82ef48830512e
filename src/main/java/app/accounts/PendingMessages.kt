package app.accounts

/**
 * Messages waiting to be shown to the reader at the next fitting moment, such as an alert that
 * comes with an issue order. Readers take a message out under the list's lock.
 */
object PendingMessages {

    class Message(val type: Type, val text: String?) {
        enum class Type { Alert }
    }

    @JvmField
    val messages: MutableList<Message> = ArrayList()
}
