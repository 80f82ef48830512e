/*
 * Sets the owner's pending flag, then publishes the catalogs as a successful resource, so
 * observers already see pending as true.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import app.common.Resource

internal class PublishSelectedCatalogs(
    private val owner: PublicationDetailsViewModel,
    private val catalogs: List<CatalogEntry>
) : () -> Unit {
    override fun invoke() {
        owner.pending.set(true)
        owner.catalogsLiveData.value = Resource.ResourceSuccess(catalogs, false)
    }
}
