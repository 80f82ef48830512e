/*
 * Dialog button handler that cancels the dialog whichever button was pressed, ignoring the which
 * argument.
 */
package app.dialog.cancel;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
