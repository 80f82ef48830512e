package hub

import androidx.lifecycle.Observer
import app.common.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.homefeed.items.FeedItemWrapper
import lq.FeedArticleModel

/**
 * Keeps the books section (header and carousel row) in step with the books results: it follows
 * the publications section, and goes when no books are found.
 */
class BooksObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        if (value !is Resource.ResourceSuccess) return
        val books = value.data as List<*>?
        if (books.isNullOrEmpty()) {
            adapter.removeStories()
        } else if (adapter.items.none { SearchResultsArticlesAdapter.isBooksItem(it) }) {
            val index = if (adapter.hasPublicationsHeader()) 2 else 0
            adapter.items.add(index, FeedItemWrapper(FeedArticleModel(FeedArticleModel.SectionState.SEARCH_BOOKS)))
            adapter.items.add(index + 1, FeedItemWrapper(SearchResultsArticlesView.SpacerItem()))
            adapter.notifyItemRangeInserted(index, 2)
        }
    }
}
