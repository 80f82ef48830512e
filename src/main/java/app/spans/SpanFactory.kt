package app.spans

import androidx.recyclerview.widget.GridLayoutManager
import app.homefeed.HomeFeedAdapter
import lq.ArticleItem

/** Span lookups of the article grids. */
object SpanFactory {

    /**
     * Article rows laid out in one column (layoutMode 1, or every article in [compact] lists)
     * take one span; headers, shelves, ads and wide articles take the whole row.
     */
    @JvmStatic
    fun makeArticleSpanSizeLookup(compact: Boolean, adapter: HomeFeedAdapter, columns: Int): GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position < 0 || position >= adapter.itemCount) {
                    return columns
                }
                val row = adapter.getItemAt(position)
                if (row.listable !is ArticleItem) {
                    return columns
                }
                return if (compact || row.layoutMode == 1) 1 else columns
            }
        }
}
