package hub

import androidx.lifecycle.Observer
import app.common.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

/**
 * Puts the found articles under the results header. A first page replaces the shown articles
 * (the section rows stay); a later page is appended. Results of an earlier query are ignored.
 */
class ArticlesObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        when (value) {
            is Resource.Loading -> adapter.loading = true
            is Resource.ResourceSuccess -> {
                adapter.loading = false
                val result = value.data as ArticlesSearchResult? ?: return
                if (!adapter.isCurrentQuery(result)) return
                adapter.removeLoadStories()
                val firstPage = result.previousCount == 0
                if (firstPage) {
                    adapter.updateArticles(true)
                }
                val articles = result.items.drop(result.previousCount)
                if (articles.isEmpty()) return
                val start = adapter.items.size
                adapter.addResultsHeader()
                adapter.items.addAll(adapter.buildItems(articles))
                adapter.notifyItemRangeInserted(start, adapter.items.size - start)
                if (firstPage) {
                    adapter.itemsCallback?.invoke()
                }
            }
            else -> adapter.loading = false
        }
    }
}
