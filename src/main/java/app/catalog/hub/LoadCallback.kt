/*
 * Applies the outcome of a load to PublicationDetailsViewModel. Both paths clear loading first.
 * Success records the filter choice, refreshes results and publishes the message, while an error
 * raises a prompt only when a filter was requested.
 */
package app.catalog.hub

import app.common.LoadListener
import app.common.OrderHelper.OrderState

class LoadCallback(
    private val viewModel: PublicationDetailsViewModel,
    private val withFilter: Boolean,
    private val isPremium: Boolean,
    private val requestParams: OrderState
) : LoadListener {
    override fun onSuccess(successMessage: String?) {
        viewModel.loading.value = false
        // The flag takes what the server now holds (the choice sent) before refreshResults runs.
        requestParams.isFree = withFilter
        viewModel.refreshResults()
        // A null message is published as an empty query.
        viewModel.query.value = successMessage ?: ""
    }

    override fun onError() {
        viewModel.loading.value = false
        if (withFilter) {
            if (isPremium)
                viewModel.premiumRequired.value = true
            else
                viewModel.filterRequired.value = true
        }
    }
}
