package app.session

/**
 * Sign-in states carried by SessionEvent, compared by code.
 */
enum class SessionStatus(val status: Int) {
    LOGGED_OUT(0),
    LOGGED_IN(1),
}
