/*
 * Folds the publications, articles, interests and books search states of SearchViewModel2 into one
 * combinedResults value. The argument is ignored, and the four states are re-read on every call.
 * Interests count only when hasAppConfigFlag is set, and books only when booksEnabled is set; a
 * disabled search satisfies every condition about it. Unless all counted states pass
 * isIdleOrEmpty, a chain of checks runs in fixed order, and the first one that matches writes its
 * error and returns, so reordering them changes which message wins. Except for the server-contact
 * check, each error fires only when the articles state, read as a PublicationsSearchResult, holds
 * no newspaper items.
 */
package app.catalog.hub

import app.common.Resource
import app.common.dataOrNull
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class CombinedSearchObserver(
    private val searchViewModel: SearchViewModel2,
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        val publicationsResource = searchViewModel.publicationsState.value
        val articlesResource = searchViewModel.articlesState.value
        val interestsResource = searchViewModel.interestsState.value
        val booksResource = searchViewModel.booksState.value

        val isPublicationsClean = SearchViewModel2.isIdleOrEmpty(publicationsResource)
        val combinedResults = searchViewModel.combinedResults
        when {
            // Example: with hasAppConfigFlag off and books disabled, only publications and
            // articles decide this branch, and interests and books may be in any state.
            isPublicationsClean &&
                    SearchViewModel2.isIdleOrEmpty(articlesResource) &&
                    (!searchViewModel.hasAppConfigFlag || SearchViewModel2.isIdleOrEmpty(interestsResource)) &&
                    (!searchViewModel.booksEnabled || SearchViewModel2.isIdleOrEmpty(booksResource)) -> {
                combinedResults.setValue(Resource.Empty(null))
            }

            else -> {
                // Every enabled search failed and no newspapers were found
                if (publicationsResource != null && publicationsResource.isError &&
                    (!searchViewModel.hasAppConfigFlag || interestsResource != null && interestsResource.isError) &&
                    (!searchViewModel.booksEnabled || booksResource != null && booksResource.isError)
                ) {
                    // Newspapers found by the articles search outweigh the failures. The
                    // publications error message is shown only when the result, its newspapers
                    // resource or their item list is null, or the list is empty.
                    val result = articlesResource.dataOrNull() as PublicationsSearchResult?
                    val newspapers = result?.newspapers
                    val items = newspapers?.data()
                    if (result == null || newspapers == null || items == null || items.isEmpty()) {
                        combinedResults.setValue(
                            Resource.Error(
                                (publicationsResource as Resource.Error<ArticlesSearchResult>).message,
                                false
                            )
                        )
                        return
                    }
                }

                val resourceManager = searchViewModel.resourcesManager
                // The article results are missing, still loading or belong to another query
                if ((publicationsResource == null || publicationsResource is Resource.Loading ||
                            publicationsResource.isSuccess &&
                            (publicationsResource.data() as ArticlesSearchResult?)?.query != searchViewModel.searchRepository.currentQuery) &&
                    (!searchViewModel.hasAppConfigFlag || interestsResource != null && interestsResource.isError) &&
                    (!searchViewModel.booksEnabled || booksResource != null && booksResource.isError) &&
                    articlesResource != null && articlesResource.isError
                ) {
                    // Example: flags off, publications Loading, articles Error. The first check
                    // fails because publications is not an error; this one matches, so the
                    // server-contact message is shown with true as the second argument.
                    combinedResults.setValue(
                        Resource.Error(
                            resourceManager.getString(R.string.error_contacting_server),
                            true
                        )
                    )
                    return
                }

                // Uses the same unusable-publications test as above, where a publications success
                // counts as unusable when its query differs from the repository's current query.
                // Here, though, every enabled extra search succeeded with an empty list and
                // articles succeeded; without newspaper items the query-specific search error is
                // shown.
                if ((publicationsResource == null || publicationsResource is Resource.Loading ||
                            publicationsResource.isSuccess &&
                            (publicationsResource.data() as ArticlesSearchResult?)?.query != searchViewModel.searchRepository.currentQuery) &&
                    (!searchViewModel.hasAppConfigFlag || interestsResource != null && interestsResource.isSuccess && interestsResource.data()?.isEmpty() == true) &&
                    (!searchViewModel.booksEnabled || booksResource != null && booksResource.isSuccess && booksResource.data()?.isEmpty() == true) &&
                    articlesResource != null && articlesResource.isSuccess
                ) {
                    val result =
                        articlesResource.data() as PublicationsSearchResult?
                    val newspapers = result?.newspapers
                    val items = newspapers?.data()
                    if (result == null || newspapers == null || items == null || items.isEmpty()) {
                        combinedResults.setValue(
                            Resource.Error(
                                String.format(
                                    resourceManager.getString(R.string.error_searching),
                                    searchViewModel.searchRepository.currentQuery,
                                ), true
                            )
                        )
                        return
                    }
                }

                // Reached when publications succeeded with an empty item list, whatever its query.
                // It differs from the previous check only in that test and in passing false
                // instead of true.
                if (publicationsResource != null && publicationsResource.isSuccess &&
                    (publicationsResource.data() as ArticlesSearchResult?)?.items?.isEmpty() == true &&
                    (!searchViewModel.hasAppConfigFlag || interestsResource != null && interestsResource.isSuccess && interestsResource.data()?.isEmpty() == true) &&
                    (!searchViewModel.booksEnabled || booksResource != null && booksResource.isSuccess && booksResource.data()?.isEmpty() == true) &&
                    articlesResource != null && articlesResource.isSuccess
                ) {
                    val result =
                        articlesResource.data() as PublicationsSearchResult?
                    val newspapers = result?.newspapers
                    val items = newspapers?.data()
                    if (result == null || newspapers == null || items == null || items.isEmpty()) {
                        combinedResults.setValue(
                            Resource.Error(
                                String.format(
                                    resourceManager.getString(R.string.error_searching),
                                    searchViewModel.searchRepository.currentQuery,
                                ), false
                            )
                        )
                        return
                    }
                }

                // Unlike the checks above, this one does not test isSuccess. It reads through
                // dataOrNull and needs a publications result with an empty item list and, for each
                // enabled interests or books search, an empty list.
                val articlesSearchResult = publicationsResource.dataOrNull() as ArticlesSearchResult?
                if (articlesSearchResult != null && articlesSearchResult.items?.isEmpty() == true &&
                    (!searchViewModel.hasAppConfigFlag || interestsResource.dataOrNull()?.isEmpty() == true) &&
                    (!searchViewModel.booksEnabled || booksResource.dataOrNull()?.isEmpty() == true)
                ) {
                    val result =
                        articlesResource.dataOrNull() as PublicationsSearchResult?
                    val newspapers = result?.newspapers
                    val items = newspapers?.data()
                    // Besides no newspaper items, the network error needs an error in
                    // publications, in interests when hasAppConfigFlag is set, or in articles; a
                    // books error alone does not count.
                    if ((result == null || newspapers == null || items == null || items.isEmpty()) &&
                        (publicationsResource != null && publicationsResource.isError ||
                                searchViewModel.hasAppConfigFlag && interestsResource != null && interestsResource.isError ||
                                articlesResource != null && articlesResource.isError)
                    ) {
                        combinedResults.setValue(
                            Resource.Error(
                                resourceManager.getString(R.string.error_network_error),
                                false
                            )
                        )
                        return
                    }
                }
                // Example: publications succeeded for the current query with at least one item. No
                // check above matches, so the combined result is success.
                combinedResults.setValue(Resource.ResourceSuccess(true, false))
            }
        }
    }
}
