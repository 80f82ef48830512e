/*
 * Lists devices through a ListAdapter that diffs each submitted list against the last with DIFF,
 * so only changed rows are rebound. Each holder keeps its three views, and each bind fills them
 * from the item at its position and points the remove button at that item.
 */
package devicemanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.arkansas.android.R
import devicelist.DeviceListItem
import java.text.DateFormat

/**
 * The device list's adapter (the collectors name it Article): one row per activation, this
 * device's row marked, each with a deactivate button handed to [onDeactivate].
 */
class Article(private val onDeactivate: (DeviceListItem) -> Unit) :
    ListAdapter<DeviceListItem, Article.DeviceViewHolder>(DIFF) {

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.device_name)
        val details: TextView = view.findViewById(R.id.device_details)
        val remove: Button = view.findViewById(R.id.device_remove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DeviceViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.device_list_item, parent, false)
    )

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.itemView.context
        // A row without a name shows its model instead.
        holder.name.text = item.name ?: item.model
        // The date is formatted in the device locale's default date style.
        val date = context.getString(R.string.device_activated_on, DateFormat.getDateInstance().format(item.activationDate))
        // Example: on this device's row the details read the current-device label, " · ", then the
        // activation line.
        holder.details.text = if (item.currentDevice) context.getString(R.string.device_current) + " · " + date else date
        // The listener is set again on every bind, so a recycled row deactivates the item it shows
        // now.
        holder.remove.setOnClickListener { onDeactivate(item) }
    }

    companion object {
        // Rows are the same device when activation and client number match.
        private val DIFF = object : DiffUtil.ItemCallback<DeviceListItem>() {
            override fun areItemsTheSame(oldItem: DeviceListItem, newItem: DeviceListItem) =
                oldItem.id == newItem.id && oldItem.model == newItem.model

            // Data-class equality compares all five fields, so a renamed device or a moved
            // current-device mark rebinds its row.
            override fun areContentsTheSame(oldItem: DeviceListItem, newItem: DeviceListItem) = oldItem == newItem
        }
    }
}
