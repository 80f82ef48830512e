/*
 * Runs the given callback on any dialog click, ignoring the dialog and button index.
 */
package app.dialog.cancel

import android.content.DialogInterface

class NegativeClickListener(val callback: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        callback()
    }
}
