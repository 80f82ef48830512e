package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hub.SearchInterestsAdapter
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * The search's interests page: the matching topics in a list, the search's status over it. The
 * screen gives it the adapter, which brings the cells' image loader.
 */
class SearchResultsInterestsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val itemsRecycler: RecyclerView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

    val loadingStatusView = LoadingStatusView(context)

    var interestsAdapter: SearchInterestsAdapter? = null
        set(value) {
            field = value
            itemsRecycler.adapter = value
        }

    init {
        addView(itemsRecycler, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(loadingStatusView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
