/*
 * Holds publications search state in a LiveData and drives searches from a query stream. Queries
 * pushed into queryRelay are debounced and handed on the main thread to SearchQueryHandler2. The
 * handlers in this package write state only while it still equals the request they were built
 * with, so stale responses are ignored. pendingFetch and activeFetch hold in-flight subscriptions,
 * which cancelPendingFetches disposes. The catalog is fetched lazily from the app container's
 * account provider on first use.
 */
package app.publications2

import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.common.Resource
import app.di2.AppContainer
import app.mapping2.PublicationRepository
import app.mapping2.IntHolder
import kj.NewspaperProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PublicationsSearchManager {
    var filter = CatalogFilters.defaultFilter()
    var searchSubscription: Disposable? = null
    var pendingFetch: Disposable? = null
    var activeFetch: Disposable? = null
    val queryRelay: PublishSubject<PublicationsSearchQuery> = PublishSubject.create<PublicationsSearchQuery>()
    val catalog: NewspaperProvider by lazy(AccountSupplier)
    val catalogCache = PublicationRepository(IntHolder(FULL_PAGE_SIZE))
    var sortOrder = PublicationRepository.SortOrder.Relevance
    val state: MutableLiveData<Resource<PublicationsSearchResult>> = MutableLiveData()

    init {
        state.value = Resource.Loading(false)

        // Only a query followed by 300 ms without another one gets through: typing three
        // characters 100 ms apart sends just the last text.
        searchSubscription = queryRelay
            .hide()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryHandler2(this))
    }

    /** Back to no search: running fetches stop and the results wait for the next query. */
    fun reset() {
        cancelPendingFetches()
        state.value = Resource.Loading(false)
    }

    /**
     * Each field is nulled after dispose, so repeated calls or a later reset do nothing more.
     */
    fun cancelPendingFetches() {
        activeFetch?.apply {
            dispose()
            activeFetch = null
        }
        pendingFetch?.apply {
            dispose()
            pendingFetch = null
        }
    }

    companion object {
        /**
         * The number of newspapers in a full page; FullPageCheckHandler reports more pages only
         * when a result has exactly this many.
         */
        const val FULL_PAGE_SIZE = 18
        private object AccountSupplier: () -> NewspaperProvider {
            override fun invoke(): NewspaperProvider {
                return AppContainer.getInstance().accountProvider
            }
        }

    }
}
