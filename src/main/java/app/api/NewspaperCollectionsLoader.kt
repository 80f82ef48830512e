/*
 * For one newspaper, loads its collections from the held service as an Observable. The list is
 * then mapped through LatestNewsChecker into a pair of cid and latest-news flag.
 */
package app.api

import app.collections.CollectionList
import com.google.android.gms.internal.ads.PublicationLookups
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

internal class NewspaperCollectionsLoader(
    private val service: Service
) : (CatalogEntry) -> Any {
    override fun invoke(newspaper: CatalogEntry): Any {
        val cid = newspaper.cid
        // If the lookup fails, the chain continues with CollectionList(0) instead of an error.
        val emptyList = PublicationLookups.collections(service, cid).onErrorReturnItem(CollectionList(0)).toObservable()
        return io.reactivex.internal.operators.observable.ObservableMap(emptyList, MapFunctionAdapter(0, LatestNewsChecker(newspaper)))
    }
}
