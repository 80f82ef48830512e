/*
 * Handles each hub load state for a HomeFeedFragment: stops the refresh spinner, updates the
 * loading view and, on success, copies the HubData into the hub adapter.
 */
package app.onboarding2

import androidx.lifecycle.Observer
import app.common.Resource
import app.common.ResourceUtils
import app.hub.HubData
import app.status.handleError

class HubStateObserver(private val owner: HomeFeedFragment) : Observer<Resource<*>?> {
    override fun onChanged(state: Resource<*>?) {
        owner.swipeRefreshLayout?.isRefreshing = false
        state?.also {
            owner.loadingView?.let {
                // hasData is false only for a HubData whose newspapers (non-null), categories and
                // featured are all empty; null data counts as data, so only such an Empty state
                // shows the empty view.
                val hasData = (state.data as HubData?)?.run {
                    !(newspapers?.isEmpty() == true && categories.isEmpty() && featured.isEmpty())
                } ?: true
                if (state is Resource.Empty && !hasData) it.showEmptyView(null) else state.handleError(it, null)
            }
            if (ResourceUtils.isSuccess(it)) {
                owner.hubAdapter?.let { adapter ->
                    val data = state.data as HubData? ?: HubData.EMPTY
                    adapter.run {
                        // Unchanged data is skipped; a collapsed adapter rebuilds its items, while
                        // an expanded one refreshes only the item at topIndex.
                        if (data == hubData) Unit
                        else if (!expanded) {
                            hubData.copyFrom(data)
                            items.clear()
                            addNewspaperItems()
                            notifyDataSetChanged()
                        } else {
                            hubData.copyFrom(data)
                            notifyItemChanged(topIndex)
                        }
                    }
                }
            }
        }
    }
}
