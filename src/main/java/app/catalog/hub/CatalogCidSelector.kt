/*
 * Key selector that returns a catalog entry's cid; any other argument type fails the cast.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

internal object CatalogCidSelector : (Any) -> String {
    override fun invoke(p1: Any): String {
        return (p1 as CatalogEntry).cid
    }
}
