package session

/**
 * One analytics session: its random id and when it started, in whole seconds since the epoch.
 * Pings of the session carry both.
 */
data class SessionInfo(
    val id: String,
    val startedAt: Long
)
