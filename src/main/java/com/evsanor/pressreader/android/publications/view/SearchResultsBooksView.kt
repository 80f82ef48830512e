package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.publications.ui.BookSpanSizeLookup
import com.evsanor.arkansas.android.R

/**
 * The search's books page: the books in a grid; the sorting and loading rows take a whole row.
 * [state] is the grid's scroll position, kept while the page is away.
 */
class SearchResultsBooksView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val itemsRecycler: RecyclerView = RecyclerView(context)

    val state: Parcelable? get() = itemsRecycler.layoutManager?.onSaveInstanceState()

    init {
        val spanCount = resources.getInteger(R.integer.titles_grid_columns)
        itemsRecycler.layoutManager = GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = BookSpanSizeLookup(this@SearchResultsBooksView, spanCount)
        }
        addView(itemsRecycler, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
