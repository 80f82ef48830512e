package app.catalog.hub

import analytics.AnalyticsTracker
import app.di2.AppContainer
import io.reactivex.Completable

class LocalStoreScreenHandler(
    private val viewModel: PublicationsHubViewModel
) : (Boolean) -> Completable {
    /**
     * Returns early only when not already refreshing and the local store destination is disabled.
     * Runs when the books' loaded flag arrives (its value is unused) and completes at once, so
     * the fragment's completion action ends the loading state.
     */
    override fun invoke(event: Boolean): Completable {
        // The destination check is skipped once the flag has been set.
        if (!viewModel.isRefreshing &&
            !AppContainer.getInstance().subscriptionProvider.isDestinationEnabled(
                "DESTINATION_SCREEN_LOCAL_STORE"
            )
        ) return Completable.complete()
        // Once set, later events skip the destination check and always re-run these updates.
        viewModel.isRefreshing = true
        // Runs on the books load's io thread, so the value is posted.
        viewModel.hasContentLiveData.postValue(true)
        viewModel.analytics.trackCardAction(
            AnalyticsTracker.CardType.PersonalizationCompleted,
            AnalyticsTracker.CardAction.Presented,
            AnalyticsTracker.NavigationTab.Publications
        )
        return Completable.complete()
    }
}
