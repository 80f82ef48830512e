package app.ui

import android.app.Activity
import android.app.ProgressDialog
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Shows an indeterminate progress dialog with the given message while the Single runs, and takes
 * it down when the Single ends or is disposed. The dialog is touched only on the main thread,
 * whatever thread the Single is subscribed on.
 */
class ProgressTransformer<T>(private val activity: Activity, private val messageRes: Int) : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): SingleSource<T> {
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        dialog = ProgressDialog(activity).apply {
                            isIndeterminate = true
                            setMessage(activity.getString(messageRes))
                            setCancelable(false)
                            show()
                        }
                    }
                }
            }
            .doFinally {
                activity.runOnUiThread {
                    dialog?.let { if (it.isShowing) it.dismiss() }
                    dialog = null
                }
            }
    }
}
