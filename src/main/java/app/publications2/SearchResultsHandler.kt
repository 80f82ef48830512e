package app.publications2

import lq.Article
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.common.Resource

/**
 * Success callback of an article search. Only while the search result is still
 * [expectedState] it merges [previousItems], the pending results and the loaded
 * page, and posts them as a success with the number of previous items and the
 * search text.
 */
class SearchResultsHandler(
    private val viewModel: PublicationsSearchViewModel,
    private val expectedState: Resource.Empty<ArticlesSearchResult>,
    private val previousItems: List<Article>
) : (List<Article>?) -> Unit {

    override fun invoke(result: List<Article>?) {
        // Results from a search that is no longer current are dropped.
        if (viewModel.articlesResult.value == expectedState) {
            // Order is previous items, then pending results, then the new page, e.g. 20 + 0 + 10
            // gives 30 items with 20 reported as previous.
            val combined = ArrayList<Article>()
            combined.addAll(previousItems)
            combined.addAll(viewModel.pendingResults)
            // A null page throws, but only once the state check has passed.
            PublicationsSearchViewModel.appendResults(viewModel, combined, result!!)
            viewModel.articlesResult.setValue(
                Resource.Success(
                    ArticlesSearchResult(
                        combined.mapNotNull { (it as? lq.ArticleItem)?.article },
                        previousItems.size,
                        viewModel.searchArticleParams.query.text
                    ),
                    false
                )
            )
        }
    }
}
