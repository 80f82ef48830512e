/*
 * Each run rebuilds the hub sections; the only state it holds is the view model.
 */
package app.catalog.hub

// Runnable wrapper for PublicationsHubViewModel::buildSections
class ReloadRunnable(private val viewModel: PublicationsHubViewModel) : Runnable {
    override fun run() {
        viewModel.buildSections()
    }
}
