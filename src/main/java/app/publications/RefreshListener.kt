/*
 * Reloads the latest issues through the fragment's view model whenever a swipe-to-refresh gesture
 * fires.
 */
package app.publications

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(val fragment: PublicationsFragment) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.viewModel.loadLatestIssues()
    }
}
