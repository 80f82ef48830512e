/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package app.common;

import android.content.DialogInterface;

public final class SimpleDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
