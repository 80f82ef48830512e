/*
 * Cancel handler for a NewspaperView exit dialog; it reaches the activity through the dialog's
 * outer reference, so backing out of the dialog also leaves the screen.
 */
package app.issues;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.NewspaperView;

/**
 * Dismisses the dialog and finishes the activity unless it is already finishing
 */
public final class ActivityCancelListener implements DialogInterface.OnCancelListener {

    public final NewspaperView.ExitDialog exitDialog;

    public ActivityCancelListener(NewspaperView.ExitDialog exitDialog){
        this.exitDialog = exitDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // When the activity is already finishing, nothing runs, not even dismiss.
        if (!exitDialog.outer.isFinishing()) {
            dialog.dismiss();
            exitDialog.outer.finish();
        }
    }
}
