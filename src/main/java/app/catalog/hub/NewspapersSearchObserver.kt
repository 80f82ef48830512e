/*
 * Derives newspapersResults from the publications and articles states of SearchViewModel2,
 * re-reading both on every call and ignoring the argument. It stays Empty under the same readiness
 * test the article observer uses: one of the two states must be non-null, not Loading, and either
 * not loading or already carrying data. Past that test, only the articles state, read as a
 * PublicationsSearchResult, decides the outcome.
 */
package app.catalog.hub

import app.common.Resource
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class NewspapersSearchObserver(
    private val searchViewModel: SearchViewModel2,
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        val publicationsResource = searchViewModel.publicationsState.value
        val articlesResource = searchViewModel.articlesState.value
        val newspapersResults = searchViewModel.newspapersResults

        when {
            // Neither search has produced anything to show yet
            !(publicationsResource != null && publicationsResource !is Resource.Loading &&
                    (!publicationsResource.isLoading || publicationsResource.data() != null) ||
                    articlesResource != null && articlesResource !is Resource.Loading &&
                    (!articlesResource.isLoading || articlesResource.data() != null)) -> {
                newspapersResults.setValue(Resource.Empty(null))
            }

            else -> {
                val resourceManager = searchViewModel.resourcesManager
                when {
                    articlesResource != null && articlesResource.isError -> {
                        val message = (articlesResource as Resource.Error<PublicationsSearchResult>).message
                        newspapersResults.setValue(
                            Resource.Error(
                                if (message.trim().isEmpty()) {
                                    resourceManager.getString(R.string.error_contacting_server)
                                } else message, false
                            )
                        )
                    }

                    articlesResource != null && articlesResource.isSuccess -> {
                        val result =
                            articlesResource.data() as PublicationsSearchResult?
                        val newspapers = result?.newspapers
                        val items = newspapers?.data()
                        // Success needs the result, its newspapers resource and their item list
                        // all present, with at least one item; otherwise the search error is
                        // formatted with the current query.
                        if (result != null && newspapers != null &&
                            items != null && items.isNotEmpty()
                        ) {
                            newspapersResults.setValue(Resource.ResourceSuccess(true, false))
                        } else {
                            newspapersResults.setValue(
                                Resource.Error(
                                    String.format(
                                        resourceManager.getString(R.string.error_searching),
                                        searchViewModel.searchRepository.currentQuery,
                                    ),
                                    false,
                                ),
                            )
                        }

                    }

                    else -> {
                        // Example: publications Success while articles is still Loading passes the
                        // readiness test, matches neither branch above and is reported as success.
                        newspapersResults.setValue(Resource.ResourceSuccess(true, false))
                    }
                }
            }
        }
    }
}
