package app.client.shared.base.trial.dialogs

import android.app.Activity
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.evsanor.arkansas.android.R

/** The free trial's details (what it gives and for how long), shown over a store page. */
class TrialInfoDialog(private val activity: Activity) {

    fun show() {
        if (activity.isFinishing) {
            return
        }
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.Theme_Pressreader))
            .setTitle(R.string.launch_free_trial_title)
            .setMessage(activity.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
