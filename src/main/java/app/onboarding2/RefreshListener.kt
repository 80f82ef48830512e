/*
 * Swipe-to-refresh listener that asks the owning HomeFeedFragment's view model to reload.
 */
package app.onboarding2

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val owner: HomeFeedFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        owner.viewModel.refreshContent()
    }
}
