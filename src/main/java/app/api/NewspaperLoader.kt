/*
 * Looks up a newspaper by cid and never returns null.
 */
package app.api

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import java.util.concurrent.Callable

class NewspaperLoader(val owner: ResultChain, val cid: String) : Callable<Any?> {
    override fun call(): Any? =
        with(owner) {
            // When the repository finds nothing, a blank CatalogEntry carrying only the cid is
            // returned.
            repository.findNewspaper(null, cid) ?: CatalogEntry().also { it.cid = cid }
        }
}
