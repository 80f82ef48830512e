/*
 * Dispatches a click by kind: kind 0 hides the keyboard for the clicked view and finishes an
 * AuthorizationFragment target, and any other kind empties a DownloadedViewModel's selection and
 * publishes it.
 */
package app.accounts.authorization

import android.view.View
import app.calendar.DownloadedViewModel
import utils.TextInputUtils
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView

class CloseClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val target = this.target as AuthorizationFragment
                val defaultValue = AuthorizationFragment.DEFAULT_VALUE
                TextInputUtils.hideKeyboard(view)
                target.finish()
            }
            else -> {
                val target = this.target as DownloadedViewModel
                val unused = ToolbarActionsView.DEFAULT_STATE
                val selected = target.selectedItems
                selected.clear()
                // Publishes the now empty collection, so subscribers receive an empty selection.
                target.selectionSubject.publish(selected)
            }
        }
    }
}
