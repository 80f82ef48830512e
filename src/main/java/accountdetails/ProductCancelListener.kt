/*
 * On click, builds a confirmation dialog for cancelling one product. Yes hands the product id to
 * ConfirmDialogListener, and No uses DismissListener.
 */
package accountdetails

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evsanor.arkansas.android.R
import products.Product

/** Asks for confirmation before cancelling the product. */
class ProductCancelListener(val fragment: ProfileFragment, val product: Product) : View.OnClickListener {

    override fun onClick(view: View) {
        val productId = product.id
        val activity = fragment.activity
        // A fragment that is not attached has no activity, so the click then shows nothing.
        if (activity != null) {
            val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
            builder.setTitle(R.string.confirmation)
            builder.setMessage(R.string.bundle_product_cancel)
            builder.setPositiveButton(R.string.btn_yes, ConfirmDialogListener(fragment, productId))
            builder.setNegativeButton(R.string.btn_no, DismissListener())
            // The dialog only asks; the cancel event is sent later by ConfirmDialogListener.
            builder.show()
        }
    }
}
