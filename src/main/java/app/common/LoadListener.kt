package app.common

/** The outcome of a request made for a screen: the server's message on success, or a failure. */
interface LoadListener {
    fun onSuccess(successMessage: String?)

    fun onError()
}
