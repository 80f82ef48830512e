package listmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.list2.ListItem

/**
 * The rows of a pop-up list menu. Rows use the iconRes layout; a row nobody can click (no click
 * handler, no selection listener) is a header and uses titleRes. Both layouts carry their text in
 * android.R.id.text1. Each row view is tagged with its position, so one click handler can serve
 * every row.
 */
class ListMenu(val context: Context, val items: List<ListItem>) : BaseAdapter() {

    var iconRes: Int = 0
    var titleRes: Int = 0

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): ListItem = items[position]

    override fun getItemId(position: Int): Long = items[position].itemId.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (isHeader(items[position])) 1 else 0

    override fun isEnabled(position: Int): Boolean = !isHeader(items[position]) && items[position].enabled

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val layout = if (isHeader(item)) titleRes else iconRes
        val view = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        view.findViewById<TextView>(android.R.id.text1)?.apply {
            text = if (item.subtitle.isNullOrEmpty()) item.title else "${item.title} (${item.subtitle})"
            // The checked row (e.g. the section playing now) stands out.
            isSelected = item.checkable
        }
        view.tag = position
        return view
    }

    private fun isHeader(item: ListItem): Boolean = item.clickHandler == null && item.selectionListener == null
}
