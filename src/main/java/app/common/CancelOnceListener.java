/*
 * Dialog cancel handler that reports false to the OrderHelper at most once. The first call that
 * finds the MutableRef's Boolean false sets it, dismisses the dialog and dispatches; later calls
 * do nothing.
 */
package app.common;

import android.content.DialogInterface;

public final class CancelOnceListener implements DialogInterface.OnCancelListener {
    public final OrderHelper orderHelper;
    public final MutableRef mutableRef;

    public CancelOnceListener(OrderHelper orderHelper, MutableRef mutableRef) {
        this.orderHelper = orderHelper;
        this.mutableRef = mutableRef;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OrderHelper orderHelper = this.orderHelper;
        MutableRef mutableRef = this.mutableRef;
        orderHelper.getClass();
        // The ref must hold a Boolean; a null value fails when unboxed.
        if (!((Boolean) mutableRef.value).booleanValue()) {
            mutableRef.value = true;
            dialogInterface.dismiss();
            orderHelper.dispatchResult(false);
        }
    }
}
