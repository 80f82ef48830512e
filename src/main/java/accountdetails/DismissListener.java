/*
 * Dialog click listener that only dismisses the dialog, whatever button index it receives.
 */
package accountdetails;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = ProfileFragment.REQUEST_CODE;
        dialogInterface.dismiss();
    }
}
