package app.publications2

import app.catalog.SearchItem
import app.common.Resource

/**
 * Puts the [SearchItem.EmptyItem] placeholder in front of the loaded items,
 * stores them as a success state in [state] and notifies [callback].
 */
class PlaceholderListUpdater(
    private val state: PublicationsSearchViewModel,
    private val callback: (Resource<List<SearchItem>>) -> Unit
) : (List<SearchItem>?) -> Unit {

    override fun invoke(result: List<SearchItem>?) {
        // The placeholder always sits at index 0, e.g. [A, B] becomes [EmptyItem, A, B].
        val data = mutableListOf<SearchItem>(SearchItem.EmptyItem)
        // A null result throws NullPointerException.
        data.addAll(1, result!!)

        @Suppress("UNCHECKED_CAST")
        val newState = Resource.success(
            state.itemsState,
            data
        ) as Resource.Success<List<SearchItem>>

        // The state is stored before the callback, so the callback reads the new state.
        state.itemsState = newState
        callback(newState)
    }
}
