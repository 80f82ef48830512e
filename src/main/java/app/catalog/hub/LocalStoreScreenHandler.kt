package app.catalog.hub

import analytics.AnalyticsTracker
import app.di2.AppContainer
import app.session3.SessionEvent

class LocalStoreScreenHandler(
    private val viewModel: PublicationsHubViewModel
) : (SessionEvent) -> Unit {
    /**
     * Returns early only when not already refreshing and the local store destination is disabled.
     */
    override fun invoke(event: SessionEvent) {
        // The destination check is skipped once the flag has been set.
        if (!viewModel.isRefreshing &&
            !AppContainer.getInstance().subscriptionProvider.isDestinationEnabled(
                "DESTINATION_SCREEN_LOCAL_STORE"
            )
        ) return
        // Once set, later events skip the destination check and always re-run these updates.
        viewModel.isRefreshing = true
        viewModel.hasContentLiveData.value = true
        viewModel.analytics.trackCardAction(
            AnalyticsTracker.CardType.PersonalizationCompleted,
            AnalyticsTracker.CardAction.Presented,
            AnalyticsTracker.NavigationTab.Publications
        )
    }
}
