/*
 * Empties the primary, secondary and tertiary caches of CacheRegistry, then refreshes searchQuery
 * and reloads categories. Each cache is trimmed while holding its own lock. A throwable from one
 * cache is logged, so the others are still cleared.
 */
package app.catalog.hub

import newspapers.CacheRegistry
import app.api.ImageSources

class ResetCachesAction(
    private val viewModel: PublicationsHubViewModel,
) : (Boolean) -> Unit {

    override fun invoke(params: Boolean) {
        val cacheRegistry = CacheRegistry.getInstance()
        // trimToSize(-1) drops every entry of a cache
        synchronized(cacheRegistry.primaryCache) {
            try {
                cacheRegistry.primaryCache.trimToSize(-1)
            } catch (e: Throwable) {
                timber.log.Timber.e(e)
            }
        }
        synchronized(cacheRegistry.secondaryCache) {
            try {
                cacheRegistry.secondaryCache.trimToSize(-1)
            } catch (e: Throwable) {
                timber.log.Timber.e(e)
            }
        }
        synchronized(cacheRegistry.tertiaryCache) {
            try {
                cacheRegistry.tertiaryCache.trimToSize(-1)
            } catch (e: Throwable) {
                timber.log.Timber.e(e)
            }
        }

        if (viewModel.currentService != null) {
            // blockingGet waits on the calling thread for the value, which is stored after a cast
            // to String.
            viewModel.searchQuery = ImageSources.getThumbnailUrls(viewModel.currentService).blockingGet() as String
        }
        // The received flag is passed on unchanged.
        viewModel.loadCategories(params)
    }
}
