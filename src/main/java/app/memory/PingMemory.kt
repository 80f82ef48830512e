package app.memory

import app.storage.Storage
import session.SessionInfo

/**
 * What the ping pipeline keeps in memory for the running process: the account and page
 * technology it reports, the current session, the reader and the page being read. What must
 * outlive the process (ping times, user ids, consent) is in storage instead.
 */
class PingMemory internal constructor(internal val storage: Storage) {
    @Volatile
    var accountId: String? = null

    @Volatile
    var pageTechnology: Int? = null

    /** Null until the Application attaches the session of this start; each attached one is counted. */
    @Volatile
    var currentSession: SessionInfo? = null
        set(value) {
            field = value
            if (value != null) sessionNumber = (sessionNumber ?: 0) + 1
        }

    /** The snapshot builder names the current session so; it is the same one. */
    var session: SessionInfo?
        get() = currentSession
        set(value) {
            currentSession = value
        }

    /** Null while no page is tracked; no ping is built then. */
    @Volatile
    var page: TrackedPage? = null

    /** The ingest ping reads the time on page under this name; it is the same page. */
    val pageSettings: TrackedPage?
        get() = page

    @Volatile
    var sessionNumber: Int? = null

    @Volatile
    var userId: String? = null

    @Volatile
    var referrer: String? = null

    /** Nothing has been scrolled when a page starts. */
    @Volatile
    var scrollPercent: Int? = 0

    val utmParams: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    val customVars: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    val dimensions: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    val metrics: MutableMap<String, Double> = java.util.concurrent.ConcurrentHashMap()

    /** Conversions waiting for the next ping; a sent ping removes those it carried. */
    val conversions: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
}
