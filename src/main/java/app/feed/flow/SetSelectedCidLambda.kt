/*
 * Stores each received value as the owner's selectedCid, replacing the previous one.
 */
package app.feed.flow

class SetSelectedCidLambda(private val owner: FeedFlow) : (String) -> Unit {
    override fun invoke(value: String) {
        owner.selectedCid = value
    }
}
