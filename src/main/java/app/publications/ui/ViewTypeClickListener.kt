/*
 * Handles a click by viewType: 0 binds a newspaper item action with the clicked view and a false
 * flag, and any other value switches a calendar view to the given view type. The second and third
 * arguments are cast per branch, so for 0 they must be an item action and a list item view.
 */
package app.publications.ui

import android.view.View
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.view.CalendarView
import app.catalog.items.NewspaperItemAction

class ViewTypeClickListener(
    private val viewType: Int,
    private val calendarView: Any,
    private val viewTypeTag: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (viewType) {
            0 -> {
                val itemAction = calendarView as NewspaperItemAction
                val itemView = viewTypeTag as PublicationListItemView
                // v must be non-null or the !! throws.
                itemAction.bind(itemView.context, v!!, false)
            }
            else -> (calendarView as CalendarView).setViewType(viewTypeTag as CalendarView.ViewType, -1)
        }
    }
}
