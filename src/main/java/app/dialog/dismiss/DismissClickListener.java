/*
 * Dialog button handler that dismisses the dialog whichever button was pressed, ignoring the which
 * argument.
 */
package app.dialog.dismiss;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
