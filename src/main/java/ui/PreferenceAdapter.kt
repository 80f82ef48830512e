/*
 * Shows Subscription2 items as title and summary rows in a RecyclerView, with list updates driven
 * by ItemListUpdater and the diffCallback. Each bind attaches a new click handler for the bound
 * item, which reports to the listener field the host sets. The diffCallback treats items with the
 * same id as one item and rebinds them when they are not equal.
 */
package ui

import app.recycler.ItemListUpdater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.arkansas.android.R
import ixnotor.model.Subscription2

class PreferenceAdapter : ItemListUpdater<Subscription2>(diffCallback) {
    @JvmField
    var listener: ItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PreferenceViewHolder
        // The cast holds because onCreateViewHolder only creates PreferenceViewHolder.
        val item = getItem(position) as Subscription2
        viewHolder.titleView.text = item.title
        // Subtitle Daily and details Print give the summary Daily ⋅ Print.
        val summary = item.subtitle + " ⋅ " + item.details
        viewHolder.summaryView.text = summary
        // A new handler on every bind keeps clicks tied to the item now shown, even after the view
        // is recycled.
        viewHolder.itemView.setOnClickListener(ItemClickHandler(this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pr_preference, parent, false)
        return PreferenceViewHolder(view)
    }

    interface ItemClickListener {
        fun onItemClick(item: Subscription2)
    }

    class PreferenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The pr_preference layout must contain pref_title and pref_summary as TextViews, or these
         * casts fail.
         */
        val titleView: TextView = itemView.findViewById<View>(R.id.pref_title) as TextView
        val summaryView: TextView = itemView.findViewById<View>(R.id.pref_summary) as TextView
    }

    companion object {
        @JvmField
        val diffCallback = object : DiffUtil.ItemCallback<Subscription2>() {
            // This is asked only for pairs already matched by id; unequal contents make the row
            // rebind.
            override fun areContentsTheSame(oldItem: Subscription2, newItem: Subscription2): Boolean =
                oldItem == newItem

            // Matching ids mark the same item, so an item whose title changes keeps its position,
            // and one with a new id counts as a removal and an insert.
            override fun areItemsTheSame(oldItem: Subscription2, newItem: Subscription2): Boolean =
                oldItem.id == newItem.id
        }
    }
}
