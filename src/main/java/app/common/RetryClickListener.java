/*
 * Dialog button handler that reports true to the OrderHelper through dispatchResult; it does not
 * dismiss the dialog itself.
 */
package app.common;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;

    public RetryClickListener(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.orderHelper.dispatchResult(true);
    }
}
