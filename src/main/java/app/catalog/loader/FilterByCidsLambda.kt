/*
 * Narrows a loaded catalog resource to the entries whose cid is in the requested list, stores the
 * result as the owner's newspapersState and then notifies the listener.
 */
package app.catalog.loader

import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

class FilterByCidsLambda(private val owner: CatalogLoader, private val listener: (Resource<List<CatalogEntry>>) -> Unit, private val cids: List<String>) : (Resource<List<CatalogEntry>>) -> Unit {
    override fun invoke(resource: Resource<List<CatalogEntry>>) {
        val list = resource.data()
        val listData = list?.filter { cids.contains(it.cid) }
        // A resource without data becomes an Error. For example, cids [a, b] with entries a and c
        // gives a success holding only a.
        val res: Resource<List<CatalogEntry>> = if (listData == null) Resource.Error("", false) else Resource.ResourceSuccess(listData, false)
        owner.newspapersState = res
        listener(res)
    }
}
