/*
 * Dialog button handler that dismisses the dialog at most once, guarded by the Boolean in a
 * MutableRef, and reports nothing to the OrderHelper.
 */
package app.common;

import android.content.DialogInterface;

public final class ConfirmOnceClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final MutableRef mutableRef;

    public ConfirmOnceClickListener(OrderHelper orderHelper, MutableRef mutableRef) {
        this.orderHelper = orderHelper;
        this.mutableRef = mutableRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        MutableRef mutableRef = this.mutableRef;
        orderHelper.getClass();
        // While the activity is finishing the flag stays false, so a later click can still
        // dismiss.
        if (!((Boolean) mutableRef.value).booleanValue() && !orderHelper.activity.isFinishing()) {
            mutableRef.value = true;
            dialogInterface.dismiss();
        }
    }
}
