/*
 * Sets loadingLiveData to true while the publications or articles state, or the interests state
 * when hasAppConfigFlag is set, holds Resource.Empty, and to false otherwise.
 */
package app.catalog.hub

import app.common.Resource

class LoadingStateUpdater(
    private val searchViewModel: SearchViewModel2,
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        searchViewModel.loadingLiveData.setValue(
            searchViewModel.publicationsState.value is Resource.Empty ||
                    searchViewModel.articlesState.value is Resource.Empty ||
                    (searchViewModel.hasAppConfigFlag && searchViewModel.interestsState.value is Resource.Empty),
        )
    }
}
