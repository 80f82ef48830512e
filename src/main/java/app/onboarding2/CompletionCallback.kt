package app.onboarding2

/**
 * Runs when the home feed's list has new data: the pull-to-refresh spinner stops.
 */
class CompletionCallback(private val owner: HomeFeedFragment) : Runnable {
    override fun run() {
        owner.swipeRefreshLayout?.isRefreshing = false
    }
}
