/*
 * Dialog button handler that, on the first click only, dismisses the dialog, clears the
 * OrderHelper's orderInProgress flag and reports false.
 */
package app.common;

import android.content.DialogInterface;

public final class OnceDismissClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final MutableRef mutableRef;

    public OnceDismissClickListener(OrderHelper orderHelper, MutableRef mutableRef) {
        this.orderHelper = orderHelper;
        this.mutableRef = mutableRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        MutableRef mutableRef = this.mutableRef;
        // The shared flag makes sure only the first click is handled.
        if (!((Boolean) mutableRef.value).booleanValue()) {
            // Set before the activity check, so a click while the activity is finishing uses up
            // the single chance and does nothing else.
            mutableRef.value = true;
            if (!orderHelper.activity.isFinishing()) {
                dialogInterface.dismiss();
                orderHelper.orderInProgress = false;
                orderHelper.dispatchResult(false);
            }
        }
    }
}
