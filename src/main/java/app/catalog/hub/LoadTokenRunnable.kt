/*
 * Blocks the calling thread to fetch thumbnail data for the current service, then stores it as the
 * pending query; it does nothing without a current service.
 */
package app.catalog.hub

import app.api.ImageSources
import app.di2.AppContainer

class LoadTokenRunnable(private val pages: SearchViewModel2) : Runnable {
    override fun run() {
        val service = AppContainer.getInstance().appProvider.currentService
        if (service != null) {
            val token = ImageSources.getThumbnailUrls(service).blockingGet()!!
            pages.pendingQuery = token as String
        }
    }
}
