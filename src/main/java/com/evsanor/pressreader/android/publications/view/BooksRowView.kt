/*
 * Lays the books out as plain text labels in one horizontal LinearLayout inside the scroll view.
 * bind replaces all labels, and the scroll listener compares the visible right edge with the row's
 * width.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * The hub's row of books, scrolled sideways. Reaching its end asks the listener for the next
 * page of books.
 */
class BooksRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    interface Listener {
        fun onLoadMore()
    }

    var listener: Listener? = null
    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    init {
        addView(row)
        // Runs on every scroll change, not once per page: with a 400 px view over a 1000 px row,
        // any scrollX of 600 or more calls onLoadMore.
        setOnScrollChangeListener { _, scrollX, _, _, _ ->
            if (scrollX + width >= row.width) listener?.onLoadMore()
        }
    }

    fun bind(items: List<HubItem<*>?>) {
        row.removeAllViews()
        // 8 dp converted to pixels, for example 16 on a density-2 screen.
        val padding = (8 * resources.displayMetrics.density).toInt()
        // Only SingleBook cells become labels; nulls, loaders and any other cells are skipped.
        items.filterIsInstance<HubItem.SingleBook<*>>().forEach { book ->
            row.addView(TextView(context).apply {
                text = (book.book as? bookmodel.Book)?.title.orEmpty()
                setPadding(padding, padding, padding, padding)
            })
        }
    }
}
