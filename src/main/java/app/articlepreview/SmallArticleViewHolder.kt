package app.articlepreview

import android.view.View

/**
 * The small article card (article_homefeed_small): a card like the others on a smaller layout,
 * which leaves out the views it has no room for.
 */
class SmallArticleViewHolder(view: View) : ArticleCardViewHolder2(view)
