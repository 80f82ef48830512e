package app.blocklayout

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import app.articlepreview.FeedViewHolderFactory
import com.evsanor.arkansas.android.R
import app.homefeed.items.ArticleItemWrapper
import app.homefeed.items.BlockItemWrapper
import app.homefeed.items.FeedItemWrapper
import lq.Article
import lq.ArticleItem
import lq.ArticlePreviewModel

/**
 * Lays a page of feed rows out in blocks: each article gets a layout mode (2 = full width, 1 =
 * half of a two-column row), other rows span the width. Large screens and landscape lay articles
 * out in pairs; a section's pattern, when given, decides the modes of its first articles. A
 * pattern entry that names a composite card (the factory's 2xx, 3xx and 4xx holders) gathers as
 * many articles as that card has slots into one block row.
 */
class BlockLayoutBuilder(private val context: Context, private val deviceLayout: Int, private val orientation: Int) {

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
        var block: ArrayList<ArticleItem>? = null
        var blockType = 0
        for (row in articles) {
            if (row is ArticlePreviewModel) {
                result.add(BlockItemWrapper(row))
                continue
            }
            if (row !is ArticleItem) {
                result.add(FeedItemWrapper(row))
                continue
            }
            if (block != null) {
                block.add(row)
                if (block.size == slotsOf(blockType)) {
                    result.add(BlockItemWrapper(ArticlePreviewModel(blockType, block)))
                    block = null
                }
                continue
            }
            val mode = when {
                pattern != null && slot < pattern.size -> pattern[slot]
                twoColumns -> 1
                else -> 2
            }
            slot++
            if (mode >= 200) {
                blockType = mode
                block = arrayListOf(row)
                if (slotsOf(mode) == 1) {
                    result.add(BlockItemWrapper(ArticlePreviewModel(mode, block)))
                    block = null
                }
                continue
            }
            val wrapper = ArticleItemWrapper(row)
            wrapper.applyLayoutMode(mode)
            result.add(wrapper)
        }
        // A page too short to fill its last card shows those articles one by one.
        block?.forEach { result.add(ArticleItemWrapper(it).apply { applyLayoutMode(2) }) }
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

    // A composite card has as many slots as its layout has article views (article1, article2, ...).
    private fun slotsOf(type: Int): Int = slots.getOrPut(type) {
        val card = FeedViewHolderFactory().createViewHolder(FrameLayout(context), type).itemView
        SLOT_IDS.count { card.findViewById<View>(it) != null }
    }

    companion object {
        private val slots = HashMap<Int, Int>()
        private val SLOT_IDS = intArrayOf(R.id.article1, R.id.article2, R.id.article3, R.id.article4,
            R.id.article5, R.id.article6, R.id.article7, R.id.article8)
    }
}
