/*
 * Empties the filter cache's items on every list event; the event itself is not read.
 */
package app.catalog.hub

import app.session3.ListEvent

class ClearDownloadsAction(
    private val viewModel: PublicationsHubViewModel,
) : (ListEvent) -> Unit {

    override fun invoke(t: ListEvent) {
        viewModel.filterCache.items.clear()
    }

}
