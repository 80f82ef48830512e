/*
 * Action that deletes the given subscription through SubscriptionRepository when the Completable
 * runs.
 */
package lanlerix

class SubscriptionTask(
    private val subscription: ixnotor.model.Subscription2
) : io.reactivex.functions.Action {
    override fun run() {
        ixnotor.data.SubscriptionRepository.delete(subscription, false, true)
    }
}
