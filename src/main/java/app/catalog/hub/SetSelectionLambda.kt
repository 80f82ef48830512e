/*
 * Stores the new subscription state on the selected order if one exists, and signals
 * subscriptionUpdated even when none does.
 */
package app.catalog.hub

import app.common.SubscriptionState

class SetSelectionLambda(private val viewModel: PublicationDetailsViewModel) : Function1<SubscriptionState, Unit> {
    override fun invoke(state: SubscriptionState) {
        viewModel.selectedOrder?.serviceInfo = state
        viewModel.subscriptionUpdated.value = true
    }
}
