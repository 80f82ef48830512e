/*
 * Takes the cid list produced by the loader and either finishes immediately or starts loading the
 * matching catalog entries through the owner's downloader.
 */
package app.catalog.loader

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import app.common.Resource

class HandleCatalogResultLambda(private val owner: CatalogLoader, private val listener: (Resource<List<CatalogEntry>>) -> Unit, private val service: Service) : (List<String>) -> Unit {
    override fun invoke(list: List<String>) {
        // An empty cid list produces an empty success without any download.
        if (list.isEmpty()) {
            val res = Resource.ResourceSuccess(emptyList<CatalogEntry>(), false)
            owner.newspapersState = res
            listener(res)
        } else {
            // The state is Empty while the download runs. The filter is restricted to this service
            // and these cids, and FilterByCidsLambda repeats the cid check on the result.
            owner.newspapersState = Resource.Empty()
            val filter = CatalogFilters.createDefault()
            filter.setService(service)
            filter.cids = list
            owner.downloader.load(filter, FilterByCidsLambda(owner, listener, list))
        }
    }
}
