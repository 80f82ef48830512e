/*
 * Rebuilds the hub's sections on every session change event, ignoring the event itself, which may
 * be null.
 */
package app.catalog.hub

import app.session3.SessionChangeEvent

class RefreshOnCatalogLambda(
    val viewModel: PublicationsHubViewModel
) : Function1<SessionChangeEvent?, Unit> {
    override fun invoke(event: SessionChangeEvent?) {
        viewModel.buildSections()
    }
}
