/*
 * Sends an OpenProduct event for the stored key, passing the received subscription flag through
 * unchanged.
 */
package app.catalog.hub

import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent

class SubscriptionChangedLambda(private val viewModel: PublicationsHubViewModel, private val key: String) : Function1<Boolean, Unit> {
    override fun invoke(subscribed: Boolean) {
        viewModel.sendEvent(PublicationsHubEvent.OpenProduct(key, subscribed))
    }
}
