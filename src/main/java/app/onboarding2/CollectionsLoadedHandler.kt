/*
 * Callback for a collections load result. On success it stops the pull-to-refresh indicator, hands
 * the collection list to the pager adapter and scrolls the pager to the selected collection.
 */
package app.onboarding2

import androidx.viewpager.widget.ViewPager
import com.evsanor.arkansas.android.R
import app.common.Resource
import app.common.ResourceUtils
import app.collections.CollectionList

class CollectionsLoadedHandler(
    private val feedFragment: MultipleRssHomeFragment
) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        // Non-success resources are ignored entirely, so a running refresh indicator keeps
        // spinning.
        if (ResourceUtils.isSuccess(resource)) {
            feedFragment.swipeRefreshLayout?.isRefreshing = false
            val data = resource.data as CollectionList
            feedFragment.pagerAdapter.apply {
                collections = data
                notifyDataSetChanged()
            }
            // Without a collection list the first page is selected
            feedFragment.view?.findViewById<ViewPager>(R.id.pager)?.setCurrentItem(
                feedFragment.pagerAdapter.collections?.indexOfFirst {
                    // indexOfFirst gives -1 when no collection id equals the selected one, and
                    // that value is passed to setCurrentItem as it is.
                    it.id == feedFragment.viewModel.selectedCollection?.id
                } ?: 0, true
            )
        }
    }
}
