package app.sorting

import app.articlepreview.FeedViewHolderFactory
import feed.RssArticleFeedAdapter
import feed.RssArticleListAdapter

/**
 * The row holders of a list that mixes articles with My Library's own rows (downloaded shelf,
 * no-bookmarks placeholder, ads): articles as one-column list rows or as feed cards.
 */
object FeedSorting {

    @JvmStatic
    fun of(list: Boolean): FeedViewHolderFactory =
        if (list) RssArticleListAdapter() else RssArticleFeedAdapter()
}
