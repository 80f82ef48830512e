/*
 * After a successful delete, removes every entry with the deleted subscription's id from the held
 * list, republishes it and clears loading; with no list held, null is published.
 */
package lanlerix

class RemoveSubscriptionTask(
    private val viewModel: SubscriptionViewModel,
    private val subscription: ixnotor.model.Subscription2
) : io.reactivex.functions.Action {
    override fun run() {
        val current = viewModel.subscriptionsLiveData.value
        val filtered = current?.data?.filter { it.id != subscription.id }
        viewModel.subscriptionsLiveData.value = current?.withData(filtered)
        viewModel.loadingLiveData.value = false
    }
}
