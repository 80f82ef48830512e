/*
 * Zip function that pairs supplements with regional editions, in that order, which
 * ApplyCatalogSplit relies on.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

internal object CombineSupplementsRegional : (List<CatalogEntry>, List<CatalogEntry>) -> Pair<List<CatalogEntry>, List<CatalogEntry>> {
    override fun invoke(supplements: List<CatalogEntry>, regional: List<CatalogEntry>) = Pair(supplements, regional)
}
