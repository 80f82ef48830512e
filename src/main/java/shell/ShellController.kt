package shell

import app.client.NetworkModule
import app.memory.TrackedPage
import app.ping.IngestPingEmitterState
import app.ping.startLoop
import app.settings.Clock
import app.settings.Mode2
import app.storage.updateUserId
import app.storage.updateUserType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sessions.SessionManager

/**
 * What the app's shell shows around the current screen: the mode and title of the current
 * service and the address of the open article. One per process, set from the analytics events.
 * While App has started a ping session (an analytics account is set), the open article is the
 * page the usage pings report, the mode is the reader's type and the title the reader's id.
 */
object ShellController {

    @Volatile
    private var currentUrl: String? = null

    @Volatile
    private var currentMode: Mode2? = null

    @Volatile
    private var currentTitle: String? = null

    // The emitter's loop, started with the first tracked page; it stays for the process.
    private var loop: Job? = null

    fun setUrl(url: String) {
        currentUrl = url
        if (!SessionManager.isStarted()) return
        val memory = SessionManager.pingMemory()
        memory.page = TrackedPage(url, null)
        val emitter = NetworkModule.cacheLazy.value
        emitter.state = IngestPingEmitterState(url, 0, memory.scrollPercent, Clock.currentSeconds(), 0)
        synchronized(this) {
            if (loop == null) loop = emitter.scope.launch { startLoop(emitter) }
        }
    }

    /** The article closed: no address until the next one opens, and no ping for it. */
    fun clearUrl() {
        currentUrl = null
        if (!SessionManager.isStarted()) return
        NetworkModule.cacheLazy.value.state = null
        SessionManager.pingMemory().page = null
    }

    fun setMode(mode: Mode2) {
        currentMode = mode
        if (SessionManager.isStarted()) SessionManager.pingMemory().storage.updateUserType(mode)
    }

    fun setTitle(title: String) {
        currentTitle = title
        if (SessionManager.isStarted()) SessionManager.pingMemory().storage.updateUserId(title)
    }
}
