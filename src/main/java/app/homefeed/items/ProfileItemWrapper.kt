package app.homefeed.items

import lq.ArticleItemModel

/** A shared-pages row (pages a reader shared from an issue) in the bookmarks feed. */
class ProfileItemWrapper(item: ArticleItemModel) : FeedItemWrapper(item)
