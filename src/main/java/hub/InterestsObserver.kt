package hub

import androidx.lifecycle.Observer
import app.common.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.homefeed.items.FeedItemWrapper
import lq.FeedArticleModel

/**
 * Keeps the interests section (header and carousel row) in step with the interests results: it
 * follows the publications and books sections, and goes when no interests are found.
 */
class InterestsObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        if (value !is Resource.ResourceSuccess) return
        val interests = value.data as List<*>?
        if (interests.isNullOrEmpty()) {
            adapter.removeBooks()
        } else if (adapter.items.none { SearchResultsArticlesAdapter.isInterestsItem(it) }) {
            var index = if (adapter.hasPublicationsHeader()) 2 else 0
            if (adapter.items.any { SearchResultsArticlesAdapter.isBooksItem(it) }) index += 2
            index = minOf(index, adapter.items.size)
            adapter.items.add(index, FeedItemWrapper(FeedArticleModel(FeedArticleModel.SectionState.SEARCH_INTERESTS)))
            adapter.items.add(index + 1, FeedItemWrapper(SearchResultsArticlesView.DividerItem()))
            adapter.notifyItemRangeInserted(index, 2)
        }
    }
}
