package feedmodels

import lq.Article

/** The placeholder shown in place of bookmarks when the reader has saved none. */
class NoBookmarksModel : Article {

    // FeedAdapter's no-bookmarks holder.
    override val type: Int get() = 1003

    override val itemId: Long get() = -1003L

    override val title: String? get() = null
}
