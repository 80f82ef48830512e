package app.homefeed.items

import lq.ArticleItem

/**
 * An article row. Its holder type is the display style the feed gave it, else the article's own
 * view type, else the plain article card (2).
 */
class ArticleItemWrapper(item: ArticleItem) : FeedItemWrapper(item) {

    /** A holder type chosen by the feed's layout, such as 101 for the lead article of a section. */
    var displayStyle: Int = 0

    override fun applyLayoutMode(mode: Int) {
        super.applyLayoutMode(mode)
        // A full-width article takes both columns of the grid.
        (listable as ArticleItem).spanCount = if (mode == 2) 2 else 1
    }

    override fun getViewType(): Int {
        val item = listable as ArticleItem
        return when {
            displayStyle != 0 -> displayStyle
            item.viewType != 0 -> item.viewType
            else -> 2
        }
    }

    override fun getStableId(): Long {
        val key = (listable as ArticleItem).article?.getKey()
        return key?.hashCode()?.toLong() ?: super.getStableId()
    }
}
