/*
 * Handles an RxJava error by kind: kinds 0 to 2 pass the value to the function held in target, and
 * any other kind logs the Throwable for a CatalogManager, schedules a reload unless the manager is
 * deferred, and clears its updating and loading flags.
 */
package accountdetails

import app.catalog.CatalogManager
import app.threading.HandlerHolder

class CatalogErrorConsumer(val kind: Int, val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit)(o)
            1 -> (target as (Any?) -> Unit)(o)
            2 -> (target as (Any?) -> Unit)(o)
            else -> {
                val manager = target as CatalogManager
                val e = o as Throwable
                val logger = timber.log.Timber.asTree()
                timber.log.Timber.tag("Catalog")
                logger.d(e)
                // Retry loading the catalog after a minute
                if (!manager.deferred) {
                    // ensureInitialized runs first so that handler exists before the delayed post.
                    HandlerHolder.ensureInitialized()
                    HandlerHolder.handler.postDelayed({ manager.load() }, 60000L)
                }
                manager.updating = false
                manager.loading = false
            }
        }
    }
}
