/*
 * Gives the same article row types as the feed adapter to the RSS list holder, and passes the rest
 * on to FeedAdapter.
 */
package feed

import android.view.ViewGroup
import app.articlepreview.BaseViewHolder

class RssArticleListAdapter : FeedAdapter() {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            2,
            101,
            102,
            103,
            104,
            105,
            106 -> {
                RssArticleListViewHolder.create(parent).apply {
                    // initialize runs once on each newly created holder.
                    initialize()
                }
            }
            else -> super.createViewHolder(parent, viewType)
        }
    }
}
