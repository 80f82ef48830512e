package app.feed.flow

/** Hands the built list to the feed's observers. */
class PublicationsLoadedLambda(private val owner: FeedFlow) : (List<Any>) -> Unit {
    override fun invoke(list: List<Any>) {
        owner.items.onNext(list)
    }
}
