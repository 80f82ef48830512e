/*
 * Builds the My Library filter panel. The view inflates its own layout and creates a
 * MyLibraryFilterAdapter that reports selection changes through a SelectedFilterChangeListener
 * bound to this panel. That adapter is shown in a vertical list, and setIsPopup later reaches it
 * again through the RecyclerView.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.arkansas.android.R

import filters.SelectedFilterChangeListener

class DownloadedFilterPanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Created once in init and set on the RecyclerView, so outside callers and the list use the
     * same adapter instance.
     */
    val adapter: MyLibraryFilterAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_filter_panel_view, this)

        adapter = MyLibraryFilterAdapter(context).apply {
            onSelectedFilterChange = SelectedFilterChangeListener(this@DownloadedFilterPanelView)
        }

        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DownloadedFilterPanelView.adapter
        }
    }

    fun setIsPopup(isPopup: Boolean) {
        findViewById<RecyclerView>(R.id.recycler_view).run {
            (adapter as MyLibraryFilterAdapter).isPopup = isPopup
        }
    }

    companion object {
        const val DEFAULT_FILTER = 0
    }
}
