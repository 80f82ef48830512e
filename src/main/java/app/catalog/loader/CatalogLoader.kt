/*
 * Loads the cids of newspapers available for a service and keeps the load state for both cids and
 * catalog entries. loadNewspapers returns cached cids once a request has succeeded. Otherwise it
 * runs the catalog query on the io scheduler and records Empty, success or error in cidsState.
 * newspapersState is written by HandleCatalogResultLambda, FilterByCidsLambda and
 * ErrorStateLambda, which receive this loader as owner.
 */
package app.catalog.loader

import app.catalog.query.CatalogItemsLambda
import app.catalog.query.CidFilterLambda
import app.catalog.query.NewspaperCidLambda
import app.catalog.query.ServiceNewspapersLambda
import app.common.Resource
import app.common.ResourceManager
import app.common.toErrorResource
import app.di2.AppContainer
import app.publications2.CatalogCache
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CatalogLoader(val resourcesManager: ResourceManager) {
    /**
     * HandleCatalogResultLambda uses this cache to fetch catalog entries for the resolved cids.
     */
    val downloader = CatalogCache(null)
    val disposables = CompositeDisposable()

    /**
     * This stays Loading until the first request subscribes.
     */
    var cidsState: Resource<List<String>> = Resource.Loading(false)
    var newspapersState: Resource<List<CatalogEntry>> = Resource.Loading(false)

    fun loadNewspapers(service: Service): Single<List<String>> {
        val state = cidsState
        // Only a success short-circuits; Loading, Empty and Error states all start a fresh
        // request.
        if (state is Resource.ResourceSuccess) {
            return Single.just(state.data())
        }
        // The catalog items are flattened, narrowed per service, mapped to cids, filtered and
        // collected into one list. Because the hooks come after observeOn, the success and error
        // writes run on the main thread. doOnSubscribe runs on the subscribing thread.
        return AppContainer.get().catalog().loadNewspapers(CatalogFilters.createDefault())
            .flatMapObservable(CatalogItemsLambda)
            .flatMap(ServiceNewspapersLambda(service))
            .map(NewspaperCidLambda)
            .filter(CidFilterLambda)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { cidsState = Resource.Empty() }
            .doOnSuccess { cidsState = Resource.ResourceSuccess(it, false) }
            .doOnError { cidsState = toErrorResource(it, resourcesManager) }
    }
}
