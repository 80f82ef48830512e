/*
 * Binds a page's top label. The label is hidden when there is no page or when the page number
 * matches the section. Otherwise it is filled and shown only when the next page in reading
 * direction has the same section.
 */
package app.pageslider

import android.view.View
import android.widget.TextView
import app.issue.Page

class LabelViewHolder(itemView: View) : DeviceManagementFragment(itemView) {
    override public fun bindTopLabel(page: Page?, topLabel: TextView) {
        if (page == null || page.number.toString() == page.section) {
            topLabel.visibility = View.GONE
        } else {
            DeviceManagementFragment.bindLabel(page, topLabel)
            // Right-to-left layouts read backwards, so the following page is previous.
            val next = if (page.layout.isRightToLeft) page.previous else page.next
            topLabel.visibility =
                if (next?.section == page.section) View.VISIBLE
                else View.INVISIBLE
        }
    }
}
