/*
 * Button handler that uses cancel rather than dismiss, so the dialog's cancel listener also runs.
 */
package app.issues;

import android.content.DialogInterface;

/**
 * Just cancels the Dialog
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
