package zq

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Span sizes of the search results grid. Phones show one card a row; tablets put the article
 * cards side by side, while the placeholder rows (spacer, divider, header, empty, error) span
 * the whole row.
 */
object SpanSizeFactory {

    // View types of SearchResultsArticlesView's placeholder rows.
    private val FULL_WIDTH_TYPES = setOf(19, 20, 21, 22, 27)

    @JvmStatic
    fun create(isTablet: Boolean, adapter: RecyclerView.Adapter<*>, spanCount: Int): GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (!isTablet || adapter.getItemViewType(position) in FULL_WIDTH_TYPES) spanCount else 1
        }
}
