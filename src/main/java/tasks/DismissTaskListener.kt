package tasks

import android.content.DialogInterface
import io.reactivex.disposables.Disposable

/**
 * Cancelling the progress dialog closes it and drops the task's subscription; a task already
 * finished is left as it is.
 */
class DismissTaskListener(private val disposable: Disposable) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
