/*
 * On each list event, points the hub's query selection at the app's active service and reloads
 * items; with no active service it does nothing.
 */
package app.catalog.hub

import app.di2.AppContainer
import app.session3.ListEvent

internal class ApplyCurrentService(private val owner: PublicationsHubViewModel2) : (ListEvent) -> Unit {
    override fun invoke(it: ListEvent) {
        AppContainer.getInstance().getAppProvider().getActiveService()?.let { service ->
            owner.queryState.selection.setService(service)
            // The query is read after setService, so the reload uses the updated selection.
            owner.loadItems(owner.queryState.selection.query)
        }
    }
}
