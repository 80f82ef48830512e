/*
 * Dialog button handler that dismisses the dialog on any click, whatever button index it gets.
 */
package app.accounts.authorization;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = AuthorizationFragment.DEFAULT_VALUE;
        dialogInterface.dismiss();
    }
}
