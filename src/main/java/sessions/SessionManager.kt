package sessions

import app.client.NetworkModule
import app.memory.PingMemory

/**
 * The Application's way into the ping pipeline built by NetworkModule: its memory, which holds
 * the account, the page technology and the current session. NetworkModule.appContext must be set
 * before pingMemory() is first called, since the memory opens storage.
 */
object SessionManager {

    /** True once a session is attached to the memory, so a second start of the app keeps it. */
    fun isStarted(): Boolean =
        NetworkModule.memoryLazy.isInitialized() && NetworkModule.memoryLazy.value.currentSession != null

    fun pingMemory(): PingMemory = NetworkModule.memoryLazy.value
}
