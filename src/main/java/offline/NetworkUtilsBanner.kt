package offline

import android.app.Activity
import android.view.View
import app.common.NetworkUtils
import com.evsanor.arkansas.android.R
import com.google.android.material.snackbar.Snackbar

/**
 * Tells the user, at the bottom of the screen, that there is no connection. Nothing shows while
 * the device is online.
 */
object NetworkUtilsBanner {
    /**
     * A null [message] shows the general connection problem text; a non-null [onRetry] adds a retry
     * action.
     */
    @JvmStatic
    fun show(activity: Activity, message: String?, onRetry: (() -> Unit)?) {
        if (NetworkUtils.isNetworkConnected() || activity.isFinishing) return
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        val text = message ?: activity.getString(R.string.error_problem_internet_connection)
        val snackbar = Snackbar.make(root, text, Snackbar.LENGTH_LONG)
        if (onRetry != null) snackbar.setAction(R.string.btn_retry) { onRetry() }
        snackbar.show()
    }
}
