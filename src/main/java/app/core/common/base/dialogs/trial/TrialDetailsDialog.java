package app.core.common.base.dialogs.trial;

import android.app.Activity;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;

import app.core.common.base.dialogs.TrialActivator;

/**
 * The trial's terms, opened from a trial link: what the trial gives and what follows it. Its
 * start button starts the trial as the store's trial link does (TrialActivator).
 */
public class TrialDetailsDialog {
    private final Activity activity;

    public TrialDetailsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_Pressreader))
                .setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle)
                .setMessage(activity.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody) + "\n\n"
                        + activity.getString(R.string.pressreader_7day_trial_2018_list_description_date_price))
                .setPositiveButton(R.string.pressreader_7day_trial_2018_ConfirmationOK,
                        (dialog, which) -> new TrialActivator(activity, null).start())
                .setNegativeButton(R.string.pressreader_7day_trial_2018_ConfirmationCancel, null)
                .show();
    }
}
