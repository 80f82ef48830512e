package listeners

/**
 * Callbacks from the article feed's cards and rows to the screen that shows the feed. The feed
 * routes a user's action here and leaves what happens to the screen.
 */
interface ArticleListener {

    // Pull to refresh, or a retry from an error row.
    fun onRefresh()

    // The feed's content changed, which decides whether pull to refresh is offered.
    fun onFlowChanged(enablePullToRefresh: Boolean)

    fun onBack()
}
