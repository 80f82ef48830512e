package events

/**
 * An account status posted on the bus; status is the server's status code.
 */
class Status(val status: Int)
