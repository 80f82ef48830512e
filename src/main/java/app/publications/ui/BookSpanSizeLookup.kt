/*
 * Gives grid span sizes for the book search results: view types 25 and 16 fill the whole row of
 * spanCount columns, and every other item takes one column.
 */
package app.publications.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

class BookSpanSizeLookup(private val booksView: SearchResultsBooksView, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // With no adapter attached yet, each item takes one column.
        val adapter = booksView.itemsRecycler.adapter ?: return 1
        val viewKey = adapter.getItemViewType(position)
        // View types 25 and 16 take the whole row
        return if (viewKey == 25 || viewKey == 16) {
            spanCount
        } else {
            1
        }
    }

}
