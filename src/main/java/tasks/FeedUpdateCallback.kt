package tasks

import app.callbacks.TextFlowFragment

/**
 * Run by the feed adapter after its data changed. Kind 1 is the text view of an issue: its
 * content is refreshed and the list moved to the reader's current page.
 */
class FeedUpdateCallback(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            1 -> (target as TextFlowFragment).refreshContent(true)
        }
    }
}
