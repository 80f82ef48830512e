/*
 * Dispatches a click by kind: kind 0 passes the AuthAccount in provider to the
 * AuthorizationFragment target's onProviderSelected, and any other kind shows a delete
 * confirmation dialog from a ToolbarActionsView target for the DownloadedViewModel in provider.
 */
package app.accounts.authorization

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.account.providers.AuthAccount
import app.calendar.DownloadedViewModel
import listeners.DeleteSelectedListener
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView

/**
 * provider holds an AuthAccount for kind 0 and a DownloadedViewModel otherwise; a mismatched type
 * throws ClassCastException at click time.
 */
class DeleteConfirmClickListener(val kind: Int, val target: Any, val provider: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val target = this.target as AuthorizationFragment
                val account = this.provider as AuthAccount
                val defaultValue = AuthorizationFragment.DEFAULT_VALUE
                target.onProviderSelected(account)
            }
            else -> {
                val target = this.target as ToolbarActionsView
                val viewModel = this.provider as DownloadedViewModel
                val unused = ToolbarActionsView.DEFAULT_STATE
                val builder = AlertDialog.Builder(target.getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                builder.setTitle(R.string.confirmation)
                builder.setMessage(R.string.dlg_confirm_delete_my_library_selected_items)
                // Deletion is tied only to the Yes button through DeleteSelectedListener; No is
                // handed a DismissClickListener.
                builder.setPositiveButton(R.string.btn_yes, DeleteSelectedListener(viewModel))
                builder.setNegativeButton(R.string.btn_no, DismissClickListener())
                builder.show()
            }
        }
    }
}
