package app.homefeed.items

import lq.Article

/** The loading row below the shown rows while the next page loads. */
class LoadingFooterItem(listable: Article?) : FeedItemWrapper(listable) {
    override fun getViewType(): Int = -2

    override fun getStableId(): Long = -2
}
