package app.catalog.hub

import io.reactivex.functions.Action

class LoadServiceNamesRunnable(
    val viewModel: PublicationsHubViewModel2
) : Action {
    override fun run() {
        // With no reader service nothing changes and both fields keep their values.
        val service = AppContainer.getInstance().appProvider.readerRef ?: return
        // blockingGet blocks the calling thread, and an error is thrown out of run.
        viewModel.serviceNameCache = ImageSources.getThumbnailUrls(service).blockingGet()
        viewModel.serviceName = ImageSources.getImageUrls(service).blockingGet()
    }
}
