package ixnotor

import android.content.DialogInterface

/** "No" on the unsubscribe prompt: closes the prompt and keeps the subscription. */
class NegativeButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
