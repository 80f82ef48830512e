/*
 * Dialog click listener that only dismisses the dialog, whichever button was pressed.
 */
package app.books2;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
