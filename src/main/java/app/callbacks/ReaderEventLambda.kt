/*
 * Reacts to a reader event on a bookmark, after scrolling to the top. If the article is already
 * among the feed items, it is removed when it no longer belongs to the shown collection, and the
 * state is refreshed. If no item matches, the adapter reloads instead.
 */
package app.callbacks

import lq.ArticleItem
import app.feeditems.ArticleRefItem
import app.homefeed2.CollectionFeedDataSource
import readerevents.ReaderEvent

class ReaderEventLambda(private val owner: NativeFlowFragment) : (ReaderEvent) -> Unit
{
    override fun invoke(event: ReaderEvent)
    {
        val fragment = owner

        fragment.recyclerView?.scrollToPosition(0)

        val adapter = fragment.adapter
        val articleId = event.bookmark.articleId

        for (item in adapter.dataSource.items)
        {
            // Both full articles and article references are matched by id.
            if ((item is ArticleItem && articleId.equals(item.article.id))
                    || (item is ArticleRefItem && item.ref.id.equals(articleId)))
            {
                // Reached only on a match, and it throws ClassCastException unless the data source
                // is a CollectionFeedDataSource.
                val collection = (fragment.adapter.dataSource as CollectionFeedDataSource).collection
                if (NativeFlowFragment.checkSelection(fragment, collection, event.collections).not())
                {
                    fragment.adapter.removeItem(event.bookmark.articleId)
                }
                fragment.refreshState()
                // Stops at the first match, so the reload below runs only when nothing matched.
                return
            }
        }

        fragment.adapter.reload(false)
    }
}
