/*
 * Rebuilds the view model's sections on each catalog event; the event is not read.
 */
package app.catalog.hub

import app.session3.CatalogEvent

class ReloadAction(
    private val viewModel: PublicationsHubViewModel,
) : (CatalogEvent) -> Unit {

    override fun invoke(t: CatalogEvent) {
        viewModel.buildSections()
    }
}
