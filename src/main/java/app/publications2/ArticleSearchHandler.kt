/*
 * Starts an article search when the params carry a non-empty query; otherwise it cancels running
 * loads and sets the article list back to Loading. A search clears earlier loads and sets the
 * continuation token to 0. It re-posts the current article value through copyResource and posts a
 * fresh Empty marker to searchResultLiveData. It then subscribes to loadArticles, giving that same
 * Empty instance to both ArticlesResultHandler and SearchErrorHandler2.
 */
package app.publications2

import app.common.Resource
import app.search.SearchArticleParams
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

internal class ArticleSearchHandler(
    private val viewModel: PublicationsSearchViewModel
) : (SearchArticleParams?) -> Unit {
    override fun invoke(p1: SearchArticleParams?) {
        if (p1 != null && !p1.query.query.isNullOrEmpty()) {
            // Disposes every earlier subscription first, so a slower earlier search can no longer
            // deliver into the LiveData.
            viewModel.loadDisposable.clear()
            viewModel.continuationToken = 0
            var previous =
                viewModel.articlesLiveData.value?.let { Resource.copyResource(it, true, 1) }
            if (previous != null) {
                viewModel.articlesLiveData.value = previous
            }
            val loadArticles =
                viewModel.loadArticles(
                    p1.query, p1.page,
                    pageSize = viewModel.pageSize, sortOrder = viewModel.sortOrder
                )

            // The search screens read the first page from searchResultLiveData: its own handlers
            // post there too, while this search's empty state is still the value.
            val empty = Resource.Empty<ArticlesSearchResult>(false)
            viewModel.searchResultLiveData.value = empty
            loadArticles.subscribe(
                { ResultsSuccessHandler(viewModel)(it); ArticlesResultHandler(viewModel, empty, p1)(it) },
                { ErrorResultHandler(viewModel)(it); SearchErrorHandler2(viewModel, empty)(it) }
            ).also { viewModel.loadDisposable.add(it) }
        } else {
            viewModel.loadDisposable.clear()
            viewModel.articlesLiveData.value = Resource.Loading(false)
        }
    }
}
