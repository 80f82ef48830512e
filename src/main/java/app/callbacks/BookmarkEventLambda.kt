/*
 * Reacts to a bookmark event in a collection feed. It first scrolls the list to the top. If the
 * article now belongs to the shown collection, it inserts the article at the head of both the data
 * source and the adapter items, unless an article with the same id is already listed. Otherwise it
 * removes the article by id. Both paths end by refreshing the fragment state.
 */
package app.callbacks

import lq.ArticleItem
import app.homefeed.items.ArticleItemWrapper
import app.homefeed.items.FeedItemWrapper
import app.homefeed2.CollectionFeedDataSource
import app.session3.BookmarkEvent
import utils.AccountUtils

class BookmarkEventLambda(private val owner: NativeFlowFragment) : (BookmarkEvent) -> Unit
{
    override fun invoke(event: BookmarkEvent)
    {
        val fragment = owner

        fragment.recyclerView?.scrollToPosition(0)

        // Requires a CollectionFeedDataSource; any other provider throws ClassCastException.
        val collection = (fragment.adapter.dataSource as CollectionFeedDataSource).collection
        val isInCollection = NativeFlowFragment.checkSelection(fragment, collection, event.article.collections)

        val article = event.article

        if (isInCollection)
        {
            val adapter = fragment.adapter
            // If the event carries no article, nothing is inserted.
            article?.let {

                // Duplicate check: return@let leaves only the let block, so a matching id skips
                // the insert but refreshState still runs.
                for (existing in adapter.dataSource.articles())
                {
                    if (existing.id.equals(article.id))
                    {
                        return@let
                    }
                }

                adapter.dataSource.articles().add(0, article)
                // The data source is changed and refreshed before the adapter's own item list is
                // touched.
                adapter.dataSource.refreshItems()

                // Tablets wrap the item as ArticleItemWrapper and other devices as
                // FeedItemWrapper. Both go to index 0 to match the data-source insert.
                if (AccountUtils.isTablet())
                {
                    adapter.items.add(0, ArticleItemWrapper(ArticleItem(article)))
                }
                else
                {
                    adapter.items.add(0, FeedItemWrapper(ArticleItem(article)))
                }

                // Only position 0 is announced, so the rest of the list is not rebound.
                adapter.notifyItemInserted(0)
            }
        }
        else
        {
            // Here article!! throws if the event carries no article.
            fragment.adapter.removeItem(article!!.id)
        }

        fragment.refreshState()
    }
}
