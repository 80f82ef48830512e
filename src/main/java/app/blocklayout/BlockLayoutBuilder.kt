package app.blocklayout

import android.content.Context
import android.content.res.Configuration
import app.homefeed.items.ArticleItemWrapper
import app.homefeed.items.BlockItemWrapper
import app.homefeed.items.FeedItemWrapper
import lq.Article
import lq.ArticleItem
import lq.ArticlePreviewModel

/**
 * Lays a page of feed rows out in blocks: each article gets a layout mode (2 = full width, 1 =
 * half of a two-column row), other rows span the width. Large screens and landscape lay articles
 * out in pairs; a section's pattern, when given, decides the modes of its first articles.
 */
@Suppress("UNUSED_PARAMETER") // callers pass their context; the layout needs only the two values
class BlockLayoutBuilder(context: Context, private val deviceLayout: Int, private val orientation: Int) {

    private val twoColumns: Boolean
        get() = deviceLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE ||
            orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Wraps [articles] in layout order. Without [allowSkip], a trailing half-width article that has
     * no partner is not placed but added to [leftovers], so the next page can pair it; with it
     * (finite feeds, pages with video previews) every row is placed and the adapter widens a lone
     * half-width one.
     */
    fun build(
        articles: List<Article>,
        pattern: List<Int>?,
        leftovers: ArrayList<Article>,
        allowSkip: Boolean
    ): ArrayList<FeedItemWrapper> {
        val result = ArrayList<FeedItemWrapper>(articles.size)
        var slot = 0
        for (row in articles) {
            if (row is ArticlePreviewModel) {
                result.add(BlockItemWrapper(row))
                continue
            }
            if (row !is ArticleItem) {
                result.add(FeedItemWrapper(row))
                continue
            }
            val mode = when {
                pattern != null && slot < pattern.size -> pattern[slot]
                twoColumns -> 1
                else -> 2
            }
            slot++
            val wrapper = ArticleItemWrapper(row)
            wrapper.applyLayoutMode(mode)
            result.add(wrapper)
        }
        if (!allowSkip) {
            // Count the half-width run at the end: an odd run leaves its last article unpaired.
            var run = 0
            for (i in result.indices.reversed()) {
                if (result[i].layoutMode == 1 && result[i] is ArticleItemWrapper) run++ else break
            }
            if (run % 2 == 1) {
                val last = result.removeAt(result.size - 1)
                leftovers.add(last.listable!!)
            }
        }
        return result
    }
}
