/*
 * Handles the cancelling of an OrderHelper dialog, for example by the back key: it dismisses the
 * dialog and reports a negative result through dispatchResult(false).
 */
package app.common;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final OrderHelper owner;

    public CancelListener(OrderHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        OrderHelper orderHelper = this.owner;
        dialogInterface.dismiss();
        orderHelper.dispatchResult(false);
    }
}
