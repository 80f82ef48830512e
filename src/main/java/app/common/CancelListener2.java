/*
 * Dialog cancel handler that reports true to the OrderHelper through dispatchResult; the dialog is
 * not dismissed here.
 */
package app.common;

import android.content.DialogInterface;

public final class CancelListener2 implements DialogInterface.OnCancelListener {
    public final OrderHelper orderHelper;

    public CancelListener2(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.orderHelper.dispatchResult(true);
    }
}
