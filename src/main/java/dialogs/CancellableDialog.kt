package dialogs

import android.app.Dialog
import android.content.Context
import app.comments.handlers.CommentsCancelListener

/**
 * A dialog whose cancel (back, a touch outside) goes to its owner's optional listener, through
 * CommentsCancelListener.
 */
open class CancellableDialog(context: Context) : Dialog(context) {

    fun interface OnCancelListener {
        fun onCancel()
    }

    @JvmField
    var cancelListener: OnCancelListener? = null

    init {
        setOnCancelListener(CommentsCancelListener(this, 1))
    }
}
