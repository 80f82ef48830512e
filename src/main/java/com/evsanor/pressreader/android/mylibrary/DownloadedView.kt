/*
 * Shows downloaded items in a RecyclerView that starts as a grid, with spacing between items. The
 * grid's column count comes from an integer resource and is kept in a field, so setMode can
 * rebuild the same grid after switching to a list.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.arkansas.android.R

import kt.SpacingItemDecoration

import lm.LayoutMode

open class DownloadedView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Null when the inflated layout has no downloads_recycler_view; setMode then returns without
     * doing anything.
     */
    val recyclerView: RecyclerView?
    val placeholder: View?
    private val columns: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)

        val typedValue = TypedValue()
        // The integer resource is resolved into a TypedValue and its raw data is read as the
        // column count, so a value of 3 gives a three-column grid.
        resources.getValue(R.integer.download_expanded_view_cols, typedValue, true)
        columns = typedValue.data
        val layoutManager = GridLayoutManager(context, columns)

        recyclerView = findViewById<RecyclerView>(R.id.downloads_recycler_view)
                ?.apply {
                    setLayoutManager(layoutManager)
                    // The spacing is the keyline_1 dimension truncated to whole pixels, so 16.5 px
                    // becomes 16.
                    val itemDecoration = SpacingItemDecoration((resources.getDimension(R.dimen.keyline_1)).toInt())
                    addItemDecoration(itemDecoration)
                }

        placeholder = findViewById(R.id.downloads_placeholder)
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
    }


    /**
     * Each call installs a new layout manager, and Grid reuses the stored column count. Modes
     * other than Grid and List leave the current manager in place.
     */
    private fun setMode(mode: LayoutMode) {
        val recycler = recyclerView ?: return
        if (mode == LayoutMode.Grid) {
            val lm = GridLayoutManager(recycler.context, columns)
            recycler.setLayoutManager(lm)
        } else if (mode == LayoutMode.List) {
            val lm = LinearLayoutManager(recycler.context)
            recycler.setLayoutManager(lm)
        }
    }
}
