/*
 * Derives articlesResultState from the current publications and articles states of
 * SearchViewModel2. The argument is ignored, so each call just re-reads both values. Nothing is
 * shown until at least one of the two states is non-null, not Loading, and either not loading or
 * already carrying data. After that, a publications error is passed on. A publications success
 * whose ArticlesSearchResult has an empty item list becomes a search error naming the current
 * query. Every other case is reported as success.
 */
package app.catalog.hub

import app.common.Resource
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class ArticlesSearchObserver(
    private val searchViewModel: SearchViewModel2,
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        val publicationsResource = searchViewModel.publicationsState.value
        val articlesResource = searchViewModel.articlesState.value
        val articlesResults = searchViewModel.articlesResultState

        when {
            // Neither search has produced anything to show yet
            !(publicationsResource != null && publicationsResource !is Resource.Loading &&
                    (!publicationsResource.isLoading || publicationsResource.data() != null) ||
                    articlesResource != null && articlesResource !is Resource.Loading &&
                    (!articlesResource.isLoading || articlesResource.data() != null)) -> {
                articlesResults.setValue(Resource.Empty(null))
            }

            else -> {
                when {
                    publicationsResource != null && publicationsResource.isError -> {
                        val message = (publicationsResource as Resource.Error<ArticlesSearchResult>).message
                        articlesResults.setValue(Resource.Error(message, false))
                    }

                    else -> {
                        // Data is read only from a successful publications resource. Any other
                        // state leaves result null, and the call ends in success below.
                        val result = if (publicationsResource != null && publicationsResource.isSuccess) {
                            publicationsResource.data() as ArticlesSearchResult?
                        } else {
                            null
                        }
                        if (result != null && result.items?.isEmpty() == true) {
                            val resourceManager = searchViewModel.resourcesManager
                            articlesResults.setValue(Resource.Error(String.format(resourceManager.getString(R.string.error_searching), searchViewModel.searchRepository.currentQuery), false))
                        } else {
                            articlesResults.setValue(Resource.ResourceSuccess(true, false))
                        }
                    }
                }
            }
        }
    }
}
