/*
 * Dialog button handler that dismisses the dialog first and then reports false to the OrderHelper
 * through dispatchResult, whichever button index was pressed.
 */
package app.common;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;

    public CancelClickListener(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        orderHelper.getClass();
        dialogInterface.dismiss();
        orderHelper.dispatchResult(false);
    }
}
