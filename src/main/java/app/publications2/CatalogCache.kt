package app.publications2

import app.common.Resource
import app.di.providers.AppSettings
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kj.NewspaperProvider

/**
 * The catalogue's title lists, one per filter, kept while the cache lives. [api] holds the
 * device's cached server settings; its country decides which local titles are promoted.
 */
class CatalogCache(val api: AppSettings.CachedSettings?) {

    /** Resolved on first load, not when the cache is built. */
    val catalogSource: Lazy<NewspaperProvider> = lazy { AppContainer.getInstance().accountProvider }

    /** The last state per filter; Empty while a load for it runs. */
    val filterResults = HashMap<NewspaperFilter, Resource<List<CatalogEntry>>>()

    /** Filters asked for again while their load ran: they load once more when it ends. */
    val refreshFlags = HashMap<NewspaperFilter, Boolean>()

    val disposables = CompositeDisposable()

    /**
     * Loads the titles of [filter] unless a load of it runs (then it runs again afterwards) or it
     * is loaded. The state is returned at once; [callback] hears the result.
     */
    fun loadCatalogs(filter: NewspaperFilter, callback: (Resource<List<CatalogEntry>>) -> Unit): Resource<List<CatalogEntry>>? {
        when (val state = filterResults[filter]) {
            is Resource.Empty -> refreshFlags[filter] = true
            null, is Resource.Loading, is Resource.Error -> {
                val current: Resource<List<CatalogEntry>> = state ?: Resource.Loading(false)
                filterResults[filter] = Resource.Empty()
                val service = filter.services.firstOrNull() ?: AppContainer.getInstance().appProvider.currentService
                // Handed back unchanged while the service's catalogue is not ready, which
                // NewspaperListHandler recognises by identity and keeps the state it had.
                val standIn = ArrayList<CatalogEntry>()
                val skip: Single<Boolean> =
                    if (service == null) Single.just(true) else Single.fromCallable(SkipLoadCallable(service))
                skip.flatMap<List<CatalogEntry>> { CachedOrFetchSwitch(standIn, this, filter).invoke(it) }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { list -> NewspaperListHandler(this, filter, standIn, current, callback)(list) },
                        { error -> ErrorStateHandler(current, this, filter, callback)(error) }
                    )
                    .also { disposables.add(it) }
            }
            else -> Unit
        }
        return filterResults[filter]
    }

    /** As [loadCatalogs], but a list already loaded is handed to [callback] at once. */
    fun load(filter: NewspaperFilter, callback: (Resource<List<CatalogEntry>>) -> Unit) {
        val state = filterResults[filter]
        if (state is Resource.ResourceSuccess) callback(state) else loadCatalogs(filter, callback)
    }
}
