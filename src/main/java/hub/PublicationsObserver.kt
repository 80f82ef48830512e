package hub

import androidx.lifecycle.Observer
import app.common.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.homefeed.items.FeedItemWrapper
import lq.FeedArticleModel

/**
 * Keeps the publications section (its header and carousel, always the first two rows) in step with
 * the publications results: added when some are found, removed when none are.
 */
class PublicationsObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        if (value !is Resource.ResourceSuccess) return
        val result = value.data as PublicationsSearchResult?
        val found = !result?.newspapers?.data.isNullOrEmpty()
        if (!found) {
            adapter.removePublicationsSection()
        } else if (!adapter.hasPublicationsHeader()) {
            adapter.items.add(0, FeedItemWrapper(FeedArticleModel(FeedArticleModel.SectionState.SEARCH_PUBLICATIONS)))
            adapter.items.add(1, FeedItemWrapper(SearchResultsArticlesView.HeaderItem()))
            adapter.notifyItemRangeInserted(0, 2)
        }
    }
}
