/*
 * Handles a dialog button tap by kind. Kind 0 closes the dialog and then runs the given Runnable.
 * Any other kind logs out the session of the AppSettings view model and then closes the dialog.
 */
package app.comments.handlers

import android.content.DialogInterface
import es.AppSettings

class DialogActionListener(
    private val kind: Int,
    private val target: Any?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val action = target as Runnable
                dialog.dismiss()
                action.run()
            }
            else -> {
                val fragment = target as AppSettings
                fragment.getViewModel().session.logout()
                dialog.dismiss()
            }
        }
    }
}
