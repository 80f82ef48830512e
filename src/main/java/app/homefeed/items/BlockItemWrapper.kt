package app.homefeed.items

import lq.ArticlePreviewModel

/** A block of several articles laid out together; it always spans the whole width. */
class BlockItemWrapper(block: ArticlePreviewModel) : FeedItemWrapper(block)
