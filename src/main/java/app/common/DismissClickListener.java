/*
 * Dialog button handler that dismisses the dialog; every mode value, zero or not, leads to the
 * same dismiss call.
 */
package app.common;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        if (i2 == 0) {
            dialogInterface.dismiss();
        } else {
            dialogInterface.dismiss();
        }
    }
}
