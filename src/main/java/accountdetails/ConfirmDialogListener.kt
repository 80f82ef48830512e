/*
 * Dismisses the dialog, then dispatches a cancel event for the product id fixed at construction.
 */
package accountdetails

import android.content.DialogInterface

class ConfirmDialogListener(val fragment: ProfileFragment, val productId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.dispatch(ProfileEvent.CancelProduct(productId))
    }
}
