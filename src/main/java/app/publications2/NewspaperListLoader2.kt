/*
 * Starts a newspaper list request and tracks its progress in the shared result field. While result
 * is Loading and a default service exists, loadNewspapers replaces result with a copy and builds a
 * chain that calls the service on the computation scheduler and delivers on the main thread. It
 * then routes success and failure to two handlers, which also write back to result. The method
 * returns result as it stands when the call ends, and the fetched list arrives later through
 * completion.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import app.common.Resource
import app.di2.AppContainer
import java.util.ArrayList

class NewspaperListLoader2 {
    val disposables = io.reactivex.disposables.CompositeDisposable()
    var result: Resource<List<CatalogEntry>> = Resource.Loading<List<CatalogEntry>>(false)
    val catalogManager by lazy { AppContainer.getInstance().getAccountProvider() }
    var pendingRefresh: Boolean = false

    fun loadNewspapers(
        completion: (Resource<List<CatalogEntry>>) -> Unit
    ): Resource<List<CatalogEntry>> {
        // An Empty result only sets pendingRefresh, and no request is made.
        if (result is Resource.Empty) {
            pendingRefresh = true
        } else if (result is Resource.Loading) {
            val service
                    = AppContainer.getInstance().getAppProvider().getDefaultService()
            if (service != null) {
                val oldValue = result
                result = Resource.copyResource(oldValue, false, 3)
                // The same items list is handed to both the mapper and the success handler, so
                // both work on one shared list.
                val items = ArrayList<CatalogEntry>()
                val source = io.reactivex.internal.operators.single.SingleFromCallable(ServiceNewspapersCallable(service))
                val request = io.reactivex.internal.operators.single.SingleFlatMap(source, ServiceNewspapersMapper(items, service, this))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                    NewspaperListSuccessHandler(items, this, oldValue, completion),
                    NewspaperListErrorHandler(this, completion)
                )
                request.subscribe(observer)
                disposables.add(observer)
            }
        }
        return result
    }
}
