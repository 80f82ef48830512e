package tasks

import app.callbacks.TextFlowFragment

/**
 * Run once a reload of the feed has finished. Kind 1 is the text view of an issue that reloaded
 * for new content: the list goes back to the reader's current page.
 */
class ReloadRunnable(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            1 -> (target as TextFlowFragment).refreshContent(true)
        }
    }
}
