package handlers

import app.catalog.CatalogManager
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Error path of a catalogue load (kind 3, the only one in use): the load ends, and a reset asked
 * for while it ran is carried out now.
 */
class ErrorConsumer(private val kind: Int, private val target: Any) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val catalog = target as CatalogManager
        Timber.tag("Catalog").e(error)
        catalog.updating = false
        if (catalog.pending) {
            catalog.resetCatalog()
        }
    }
}
