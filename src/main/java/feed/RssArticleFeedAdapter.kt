/*
 * Gives the article row types to the RSS feed card holder and leaves every other type to
 * FeedAdapter.
 */
package feed

import android.view.ViewGroup
import app.articlepreview.BaseViewHolder

class RssArticleFeedAdapter : FeedAdapter() {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            2,
            101,
            102,
            103,
            104,
            105,
            106 -> {
                RssArticleFeedViewHolder.create(parent).apply {
                    // Each new holder is initialized once, before it is returned to be bound.
                    initialize()
                }
            }
            else -> super.createViewHolder(parent, viewType)
        }
    }
}
