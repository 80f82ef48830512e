package app.homefeed.items

import lq.Article

/** The row below the shown rows after a page failed; its button loads the page again. */
class ErrorFooterItem(listable: Article?) : FeedItemWrapper(listable) {
    override fun getViewType(): Int = -4

    override fun getStableId(): Long = -4
}
