/*
 * On any subscription event, replaces the hub's publications state with a fresh Loading resource.
 */
package app.catalog.hub

import app.common.Resource
import app.session3.SubscriptionEvent

internal class ResetLoadingLambda(private val hub: PublicationsHubViewModel) :
    (SubscriptionEvent) -> Unit {
    override fun invoke(p1: SubscriptionEvent) {
        hub.publicationsState.value = Resource.Loading(false)
    }
}
