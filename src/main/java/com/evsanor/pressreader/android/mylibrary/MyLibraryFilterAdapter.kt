package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.arkansas.android.R

/**
 * The downloaded-issue filters of My Library, one row each: everything downloaded, then by kind.
 * The selected row is shown in bold; a pick is reported through onSelectedFilterChange.
 */
class MyLibraryFilterAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Index DownloadedFilterPanelView.DEFAULT_FILTER is "downloaded", i.e. no filter. */
    val labels = intArrayOf(R.string.downloaded, R.string.newspapers, R.string.magazines, R.string.books)

    var selected = DownloadedFilterPanelView.DEFAULT_FILTER

    /** Shown over the list as a popup rather than as the side panel: rows get more padding. */
    var isPopup = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onSelectedFilterChange: ((Int) -> Unit)? = null

    override fun getItemCount(): Int = labels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(TextView(context)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val padding = context.resources.getDimensionPixelSize(R.dimen.keyline_1) * (if (isPopup) 2 else 1)
        (holder.itemView as TextView).apply {
            setText(labels[position])
            setPadding(padding, padding, padding, padding)
            setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
            setOnClickListener {
                val index = holder.adapterPosition
                if (index != RecyclerView.NO_POSITION && index != selected) {
                    selected = index
                    notifyDataSetChanged()
                    onSelectedFilterChange?.invoke(index)
                }
            }
        }
    }
}
