package app.pageslider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.issue.Page

/**
 * A page slider cell: the page's thumbnail with a label above it naming the page's section.
 * Subclasses decide when the label shows.
 */
open class DeviceManagementFragment(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // By default every page shows its section; no page, no label.
    open fun bindTopLabel(page: Page?, topLabel: TextView) {
        if (page == null) {
            topLabel.visibility = View.GONE
        } else {
            bindLabel(page, topLabel)
            topLabel.visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun bindLabel(page: Page, label: TextView) {
            label.text = page.section
        }
    }
}
