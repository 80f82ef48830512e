/*
 * Ignores its Boolean argument and sends the hub a status-changed event carrying the feature
 * flags' last status.
 */
package app.catalog.hub

internal class LastStatusLambda(private val hub: PublicationsHubViewModel) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        hub.sendEvent(
            PublicationsHubViewModel.PublicationsHubEvent.MirovikStatusChanged(
                hub.featureFlags.lastStatus
            )
        )
    }
}
