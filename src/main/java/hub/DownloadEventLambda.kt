package hub

import app.catalog.hub.PublicationsHubViewModel
import app.download.DownloadRequestEvent

/** A finished download changes the title's badge in the hub, so the rows are rebuilt. */
class DownloadEventLambda(private val viewModel: PublicationsHubViewModel) : (DownloadRequestEvent) -> Unit {
    override fun invoke(event: DownloadRequestEvent) {
        viewModel.buildSections()
    }
}
