/*
 * Rx action that asks the view model to refresh the service for the captured catalog id.
 */
package app.catalog.hub

import io.reactivex.functions.Action

class ServiceRefreshRunnable(
    private val feedViewModel: PublicationDetailsViewModel,
    private val catalogId: String,
) : Action {
    override fun run() {
        feedViewModel.refreshService(catalogId)
    }

}
