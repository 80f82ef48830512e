package app.homefeed.items

import lq.Article

/**
 * One shown row of the home feed adapter: the feed row it draws (null for the adapter's own
 * loading and error rows) and how wide the feed lays it out.
 */
open class FeedItemWrapper(val listable: Article?) {

    /** 2 spans the whole width; 1 shares a row with the next single-column row. */
    var layoutMode: Int = 2

    // The flow screens' names for the row and for its width in the two-column grid.
    val item: Article? get() = listable
    val data: Article? get() = listable
    val article: Article? get() = listable
    val spanSize: Int get() = layoutMode
    fun toItem(): Article? = listable
    val model: Article? get() = listable

    // My Library's offline list lays every row out in one column.
    fun setSpan(span: Int) = applyLayoutMode(span)

    open fun applyLayoutMode(mode: Int) {
        layoutMode = mode
    }

    /** The holder type the adapter inflates for the row: the row's own type. */
    open fun getViewType(): Int = listable?.type ?: Int.MAX_VALUE

    /** Stays the same while the row is shown, as stable ids require. */
    open fun getStableId(): Long = listable?.itemId ?: System.identityHashCode(this).toLong()

    // A page that repeats rows already shown adds only the new ones, so rows of the same feed row
    // are equal.
    override fun equals(other: Any?): Boolean =
        other is FeedItemWrapper && other.javaClass == javaClass && listable != null && listable == other.listable

    override fun hashCode(): Int = listable?.hashCode() ?: System.identityHashCode(this)
}
