package search

import com.evsanor.pressreader.android.view.SearchView

/**
 * Leaves search mode once focus and keyboard have settled: the owner hears onClose and the bar
 * goes back to its idle icon and background.
 */
class ExitSearchModeRunnable(private val searchView: SearchView) : Runnable {
    override fun run() {
        searchView.listener?.onClose()
        searchView.refreshIconsAndBackground()
    }
}
