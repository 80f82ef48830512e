package shell

import app.settings.Mode2

/**
 * What the app's shell shows around the current screen: the mode and title of the current
 * service and the address of the open article. One per process, set from the analytics events.
 */
object ShellController {

    @Volatile
    private var currentUrl: String? = null

    @Volatile
    private var currentMode: Mode2? = null

    @Volatile
    private var currentTitle: String? = null

    fun setUrl(url: String) {
        currentUrl = url
    }

    /** The article closed: no address until the next one opens. */
    fun clearUrl() {
        currentUrl = null
    }

    fun setMode(mode: Mode2) {
        currentMode = mode
    }

    fun setTitle(title: String) {
        currentTitle = title
    }
}
