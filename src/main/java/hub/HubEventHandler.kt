package hub

import app.catalog.hub.PublicationsHubViewModel
import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent

/**
 * The hub events the view model can act on by itself; the screen effects (dialogs, navigation)
 * are left to the fragment's own collector.
 */
class HubEventHandler(private val viewModel: PublicationsHubViewModel) : (PublicationsHubEvent) -> Unit {
    override fun invoke(event: PublicationsHubEvent) {
        // A changed hot-spot purchase changes what the sections show.
        if (event is PublicationsHubEvent.MirovikStatusChanged) {
            viewModel.buildSections()
        }
    }
}
