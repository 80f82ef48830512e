/*
 * Dismisses a list dialog and passes the service at the tapped index to the callback, so services
 * must match the order of the dialog's items.
 */
package app.dialog.cancel

import android.content.DialogInterface
import com.evsanor.pressreader.android.core.Service

class ServiceSelectListener(
    val services: List<Service>,
    val callback: (Service) -> Unit,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callback(services[which])
    }
}
