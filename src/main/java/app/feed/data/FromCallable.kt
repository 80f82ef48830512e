package app.feed.data

import app.catalog.CatalogManager2
import java.util.concurrent.Callable

/**
 * The feed's remote source; kind 0 brings the current service's catalogue up to date, so the
 * titles' latest issue dates are fresh before the list is built.
 */
class FromCallable(private val kind: Int, private val repo: FeedRepository) : Callable<Any> {
    override fun call(): Any = when (kind) {
        0 -> CatalogManager2.getOrUpdate(repo.serviceManager.currentService(), false)
            // Without a signed-in service there is no catalogue: the fallback keeps the stored list.
            ?: throw IllegalStateException("No current service")
        else -> throw IllegalArgumentException("Unknown source $kind")
    }
}
