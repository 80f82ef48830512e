package hub

import app.catalog.hub.PublicationsHubViewModel
import app.session3.ReaderEvent

/** What the reader did (a bookmark, a download) may change a row of the hub: rows are rebuilt. */
class ReaderEventLambda(private val viewModel: PublicationsHubViewModel) : (ReaderEvent) -> Unit {
    override fun invoke(event: ReaderEvent) {
        viewModel.buildSections()
    }
}
