/*
 * Dispatches a click by kind: kind 0 reports result code 2 with false to an AuthorizationFragment
 * target, and any other kind selects all items of a DownloadedViewModel target.
 */
package app.accounts.authorization

import android.view.View
import app.calendar.DownloadedViewModel
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView

class ActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val target = this.target as AuthorizationFragment
                val defaultValue = AuthorizationFragment.DEFAULT_VALUE
                target.handleResult(2, false)
            }
            else -> {
                val target = this.target as DownloadedViewModel
                val unused = ToolbarActionsView.DEFAULT_STATE
                val selected = target.selectedItems
                // Appends all items to the current selection, then publishes that same collection
                // object.
                selected.addAll(target.allItems)
                target.selectionSubject.publish(selected)
            }
        }
    }
}
