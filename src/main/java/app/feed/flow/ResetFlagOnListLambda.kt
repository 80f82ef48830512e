/*
 * Emits false on the owner's loading stream for every list, ignoring its contents.
 */
package app.feed.flow

class ResetFlagOnListLambda(private val owner: FeedFlow) : (List<Any>) -> Unit {
    override fun invoke(list: List<Any>) {
        owner.loading.onNext(false)
    }
}
