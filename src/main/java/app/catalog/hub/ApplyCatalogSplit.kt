/*
 * Takes the zipped supplements and regional editions, stores them in the owner's live values, then
 * has the owner publish the full catalog list.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

internal class ApplyCatalogSplit(private val owner: PublicationDetailsViewModel, private val catalogs: List<CatalogEntry>) : (Pair<*, *>) -> Unit {
    override fun invoke(it: Pair<*, *>) {
        with(owner) {
            // The casts expect the pair order from CombineSupplementsRegional: first supplements,
            // then regional editions.
            supplements.value = it.first as List<CatalogEntry>
            regional.value = it.second as List<CatalogEntry>
            load(PublishSelectedCatalogs(owner, catalogs))
        }
    }
}
