package app.publications2

import app.common.Resource
import fl.Publication
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Runs the first page of a debounced publication search on the filter's first service (or the
 * current one). Later pages are appended by the results list, to the state this sets.
 */
internal class SearchQueryHandler2(
    private val manager: PublicationsSearchManager
) : (PublicationsSearchQuery) -> Unit {
    override fun invoke(query: PublicationsSearchQuery) {
        // A newer query replaces the running one, so an older answer cannot overwrite it.
        manager.cancelPendingFetches()
        val filter = manager.filter.clone()
        filter.query = query.text
        manager.filter = filter
        // A filter naming no service searches the current one, as PublicationSearchViewModel does.
        val service = filter.services.firstOrNull() ?: app.di2.AppContainer.getInstance().appProvider.currentService
        if (query.text.isEmpty() || service == null) {
            manager.state.value = Resource.Loading(false)
            return
        }
        // The handlers publish only while the state is still this very instance.
        val loading = Resource.Empty<PublicationsSearchResult>(false)
        manager.state.value = loading
        // Tagged with the filter of this query, even if a newer one replaces the manager's.
        val mapper = FilteredPublicationsMapper(filter, manager)
        manager.activeFetch = manager.catalogCache.searchPublications(service, query.text, 0, manager.sortOrder)
            .map { @Suppress("UNCHECKED_CAST") mapper(it as List<Publication>) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PublicationsResultHandler(manager, loading, emptyList()),
                PublicationsErrorHandler(manager, loading)
            )
    }
}
