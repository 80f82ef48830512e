package app.feedmodel

import lq.Article

/** The row a feed adapter is given when its list filters nothing out: it is never shown. */
class EmptyFeedModel : Article {
    override val type: Int get() = -1
    override val itemId: Long get() = -1L
    override val title: String? get() = null
}
