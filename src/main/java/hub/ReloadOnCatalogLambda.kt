package hub

import app.catalog.hub.PublicationsHubViewModel

/**
 * Connectivity changes: once the network is back, a hub that has no rows yet is built again;
 * rows already shown stay.
 */
class ReloadOnCatalogLambda(private val viewModel: PublicationsHubViewModel) : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        if (connected && viewModel.hubSections == null) viewModel.buildSections()
    }
}
