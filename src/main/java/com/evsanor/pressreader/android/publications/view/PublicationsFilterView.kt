package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.content.TopLevelFilter
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * The row of top-level filters above the publications hub (all, newspapers, magazines, books);
 * a tap on one hands its filter to the listener. The row is hidden while there is nothing to pick.
 */
class PublicationsFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    /** Told about the top-level filter tapped in the row. */
    interface Listener {
        fun onFilterSelected(filter: TopLevelFilter)

        // FilterOrAttachClickListener's kind 0: a filter button outside the row was tapped.
        fun onFilterClick() {}
    }

    // Internal, so FilterOrAttachClickListener reads it without clashing with setListener.
    internal var listener: Listener? = null
    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setItems(items: List<TopLevelFilter?>?) {
        row.removeAllViews()
        val filters = items.orEmpty().filterNotNull()
        visibility = if (filters.isEmpty()) GONE else VISIBLE
        val padding = (12 * resources.displayMetrics.density).toInt()
        filters.forEach { filter ->
            row.addView(TextView(context).apply {
                text = filter.filter.title ?: label(filter.type)
                setPadding(padding, padding / 2, padding, padding / 2)
                setOnClickListener { listener?.onFilterSelected(filter) }
            })
        }
    }

    // Untitled filters show their publication type; one without a type stands for every title.
    private fun label(type: Publication.Type?): String = type?.name ?: "All"
}
