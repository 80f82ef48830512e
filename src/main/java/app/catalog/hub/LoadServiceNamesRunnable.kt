/*
 * RxJava action that fills the hub view model's two service-name fields from ImageSources lookups
 * for the current service, and does nothing when there is no current service.
 */
package app.catalog.hub

import app.api.ImageSources
import app.di2.AppContainer
import io.reactivex.functions.Action

class LoadServiceNamesRunnable(
    val viewModel: PublicationsHubViewModel2
) : Action {
    override fun run() {
        val service = AppContainer.getInstance().appProvider.currentService ?: return
        // blockingGet holds the calling thread until each Single emits, and rethrows its error if
        // it fails.
        viewModel.serviceNameCache = ImageSources.getThumbnailUrls(service).blockingGet() as String
        viewModel.serviceName = ImageSources.getImageUrls(service).blockingGet()
    }
}
