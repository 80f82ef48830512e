package app.homefeed.items

import lq.Article

/** The full-screen loading row of a feed that shows nothing yet. */
class HeaderItem(listable: Article?) : FeedItemWrapper(listable) {
    override fun getViewType(): Int = -3

    override fun getStableId(): Long = -3
}
