package sessions

import app.client.NetworkModule
import app.memory.PingMemory
import appcontext.ContextHolder

/**
 * The Application's way into the ping pipeline built by NetworkModule: its memory, which holds
 * the account, the page technology and the current session. The memory opens storage, which needs
 * NetworkModule.appContext: App sets ContextHolder first, and pingMemory() passes it on.
 */
object SessionManager {

    /** True once a session is attached to the memory, so a second start of the app keeps it. */
    fun isStarted(): Boolean =
        NetworkModule.memoryLazy.isInitialized() && NetworkModule.memoryLazy.value.currentSession != null

    fun pingMemory(): PingMemory {
        if (NetworkModule.appContext == null) NetworkModule.appContext = ContextHolder.context.applicationContext
        return NetworkModule.memoryLazy.value
    }
}
