/*
 * Fragment-result callback that stores the returned collection as the view model's selection and
 * smoothly scrolls the home pager to the page whose cid and id both match.
 */
package app.onboarding2

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class SelectedCollectionResultHandler(private val homeFragment: MultipleRssHomeFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, result: Bundle) {
        val retrievedCollection = result.getParcelable<Collection>("SELECTED_COLLECTION")
        with(homeFragment) {
            viewModel.selectedRssCollection = retrievedCollection
            view?.findViewById<ViewPager>(R.id.pager)?.let {
                // A null page list gives 0, and no match gives -1, which ViewPager treats as the
                // first page.
                val pos = pagerAdapter.collections?.indexOfFirst { it.cid == retrievedCollection?.cid && it.id == retrievedCollection?.id } ?: 0
                it.setCurrentItem(pos, true)
            }
        }
    }
}
