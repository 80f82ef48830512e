package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.publications.ui.TitleSpanSizeLookup
import com.evsanor.pressreader.android.view.SearchView

/**
 * The search's history and suggestions under the search field, two to a row; title rows take
 * the whole row. A picked suggestion goes to [searchListener], the search field's listener.
 */
class SearchSuggestionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var searchListener: SearchView.SearchListener? = null

    val itemsRecycler: RecyclerView = RecyclerView(context)

    init {
        itemsRecycler.layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = TitleSpanSizeLookup(this@SearchSuggestionsView)
        }
        addView(itemsRecycler, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
