package dialogs

import android.app.Activity
import android.app.ProgressDialog
import com.evsanor.arkansas.android.R
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Shows a "processing" dialog over [activity] while the request runs, and closes it however the
 * request ends. Without an activity the request runs with no dialog.
 */
class DialogTransformer<T>(private val activity: Activity?) : SingleTransformer<T, T> {
    @Suppress("DEPRECATION")
    override fun apply(upstream: Single<T>): SingleSource<T> {
        val activity = activity ?: return upstream
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                if (!activity.isFinishing) {
                    dialog = ProgressDialog.show(activity, null, activity.getString(R.string.dlg_processing), true)
                }
            }
            .doFinally { dialog?.dismiss() }
    }
}
