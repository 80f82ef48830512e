/*
 * Deletes the held subscription through the owner fragment's view model once a connection is
 * confirmed.
 */
package ixnotor

import app.common.ConnectionDialogBase
import ixnotor.model.Subscription2

class SubscriptionConfirmListener(private val owner: IxnoTorFragment, private val item: Subscription2) : ConnectionDialogBase.ConnectedListener {
    override fun onConnected() {
        owner.viewModel.deleteSubscription(item)
    }
}
