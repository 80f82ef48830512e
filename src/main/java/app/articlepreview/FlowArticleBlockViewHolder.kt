package app.articlepreview

import android.view.View

/**
 * An article block of the flow (article_flow_article) shown as a card; the feed keeps its own
 * view type apart from the plain card's, which uses the same layout.
 */
class FlowArticleBlockViewHolder(view: View) : ArticleCardViewHolder2(view)
