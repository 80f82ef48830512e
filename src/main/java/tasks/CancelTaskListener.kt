package tasks

import android.content.DialogInterface
import io.reactivex.disposables.Disposable

/** Cancelling a task's progress dialog disposes the task's subscription, so the task stops. */
class CancelTaskListener(private val disposable: Disposable) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        disposable.dispose()
    }
}
