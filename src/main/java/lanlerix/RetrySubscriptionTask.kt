/*
 * Retry button action that runs the same subscription's deletion again.
 */
package lanlerix

class RetrySubscriptionTask(
    private val viewModel: SubscriptionViewModel,
    private val subscription: ixnotor.model.Subscription2
) : Runnable {
    override fun run() {
        viewModel.deleteSubscription(subscription)
    }
}
