/*
 * Converts a search resource into a SearchResult of hub items and posts it to the given live data.
 * Errors are copied with the connection error message and keep their payload.
 */
package app.catalog.hub

import androidx.lifecycle.MutableLiveData
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.common.Resource

internal class MapSearchResultState(
    private val owner: PublicationsHubViewModel2,
    private val resultState: MutableLiveData<Resource<SearchResult>>
) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        val state = if (it is Resource.Error) {
            Resource.copy(it as Resource.Error<Any?>, owner.resourcesManager.getString(R.string.error_connection), it.payload)
        } else it
        var searchResult: SearchResult? = null
        // A SearchResult is built only for list data and a non-null owner filter; otherwise null
        // is mapped, and the three trailing lists stay empty either way.
        if (state.data as List<*>? != null) {
            // the loader item goes in front of the loaded items
            val newspapers = (if (state.isLoading) listOf<HubItemView<*>>(HubItemView.Loader()) else emptyList()) + owner.getHubItems(state)
            owner.filter?.let { filter ->
                searchResult = SearchResult(
                    filter,
                    newspapers,
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
            }
        }
        val data = state.map(searchResult)

        // postValue lets this run off the main thread.
        resultState.postValue(data)
    }
}
