/*
 * Runs one page of articles through the view model's whole-page append into a fresh list. It
 * publishes a success only while the search result still equals the given empty state, and keeps
 * just the article items.
 */
package app.publications2

import lq.Article
import app.common.Resource
import app.search.SearchArticleParams
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class ArticlesResultHandler(
    private val owner: PublicationsSearchViewModel,
    private val emptyState: Resource.Empty<ArticlesSearchResult>,
    private val searchParams: SearchArticleParams
) :
    (List<Article>) -> Unit {
    override fun invoke(values: List<Article>) {
        val list = ArrayList<Article>()
        // With an empty list and a page size of 6, 8 values put 6 here and 2 in pendingResults,
        // while 4 or 6 values all go in.
        owner.appendResults(list, values)
        if (owner.searchResultLiveData.value == emptyState) {
            owner.searchResultLiveData.value =
                Resource.ResourceSuccess(
                    ArticlesSearchResult(
                        list.mapNotNull { (it as? lq.ArticleItem)?.article },
                        0,
                        searchParams.searchQuery.text
                    ),
                    false
                )
        }
    }
}
