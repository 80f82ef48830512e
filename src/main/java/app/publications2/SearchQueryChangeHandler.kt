/*
 * Turns each debounced query into a view model action: empty text cancels the running search and
 * resets the results to Loading, while other text may start a search.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.common.Resource

class SearchQueryChangeHandler(
    val viewModel: PublicationSearchViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        var v: String?
        if (query.length == 0) {
            viewModel.cancelSearch()
            // When featured content is shown, the filter is kept and only its query is cleared.
            // Otherwise a new default filter replaces it, and Loading is set only if it is not
            // already shown.
            if (viewModel.showFeatured) {
                viewModel.filter.query = null
                viewModel.run {
                    resultLiveData.setValue(Resource.Loading<PublicationsSearchResult>(false))
                }
            } else {
                viewModel.filter = CatalogFilters.newFilter()
                viewModel.run {
                    if (!(resultLiveData.value is Resource.Loading<*>)) {
                        resultLiveData.setValue(Resource.Loading<PublicationsSearchResult>())
                    }

                }
            }
        } else {
            v = viewModel.getQuery()
            // getQuery maps a null query to an empty string, so "abc" arriving twice in a row
            // triggers only one search.
            if (v != query) {
                viewModel.search(query)
            }
        }
    }
}
