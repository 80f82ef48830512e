package app.publications2

import app.catalog.SearchItem
import app.common.Resource

/**
 * Failure callback of a search items load: stores the current state as an
 * error carrying [Throwable.message] and notifies [callback].
 */
class ErrorStateUpdater(
    private val state: PublicationsSearchViewModel,
    private val callback: (Resource<List<SearchItem>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // A null message becomes an empty string. The error is stored before the callback runs.
        @Suppress("UNCHECKED_CAST")
        val newState = Resource.error(
            state.itemsState,
            error.message ?: "",
            false
        ) as Resource.Error<List<SearchItem>>
        state.itemsState = newState
        callback(newState)
    }
}
