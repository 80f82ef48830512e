/*
 * Shows channel newspapers and section headers in a RecyclerView from a diffed CellInfo list. Each
 * cell's viewType picks the holder layout in onCreateViewHolder, and onBindViewHolder then casts
 * the holder by the cell's subclass. A Newspaper must therefore report 1 and a Header 2, or the
 * cast fails. Newspaper taps go through ActionClickListener back to clickListener.
 */
package app.ui.channels

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.channels.CellInfo
import androidx.recyclerview.widget.ListAdapter
import app.viewutils.inflaterFor
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

class ChannelsAdapter : ListAdapter<CellInfo, ChannelsAdapter.BaseViewHolder>(DIFF_CALLBACK) {
    interface OnItemClickListener {
        fun onItemClick(entry: CatalogEntry)
    }

    /**
     * When null, newspaper taps are ignored.
     */
    var clickListener: OnItemClickListener? = null

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val cellInfo = getItem(position)

        when (cellInfo) {
            is CellInfo.Newspaper -> {
                holder as NewspaperViewHolder
                holder.titleView.text = cellInfo.entry.title
                // A new listener is set on each bind, so a recycled row always points at its
                // current cell.
                holder.itemView.setOnClickListener(ActionClickListener(0, this, cellInfo))
            }
            is CellInfo.Header -> {
                holder as HeaderViewHolder
                holder.titleView.text = cellInfo.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = parent.inflaterFor()
        // Any other view type gets an empty plain View with no bound content.
        return when (viewType) {
            // newspaper cell
            1 -> {
                val item = inflater.inflate(R.layout.oem_channels_newspaper_cell, parent, false)
                NewspaperViewHolder(item)
            }

            // header cell
            2 -> {
                val item = inflater.inflate(R.layout.oem_channels_header_cell, parent, false)
                HeaderViewHolder(item)
            }

            else -> BaseViewHolder(View(parent.context))
        }
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class NewspaperViewHolder(view: View) : BaseViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.text)
    }

    class HeaderViewHolder(view: View) : BaseViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.text)
    }

    private class DiffCallback : DiffUtil.ItemCallback<CellInfo>() {
        override fun areItemsTheSame(oldCellInfo: CellInfo, newCellInfo: CellInfo): Boolean {
            // Rows count as the same item only when both viewType and id() match, so a header and
            // a newspaper sharing an id stay distinct.
            return oldCellInfo.viewType == newCellInfo.viewType && oldCellInfo.id() == newCellInfo.id()
        }

        override fun areContentsTheSame(oldCellInfo: CellInfo, newCellInfo: CellInfo): Boolean {
            // Uses CellInfo equality; an unequal pair triggers a rebind of that row.
            return oldCellInfo == newCellInfo
        }
    }

    companion object {
        private val DIFF_CALLBACK = DiffCallback()
    }
}
