package app.common;

import android.content.DialogInterface;

/**
 * Confirm on the purchase confirmation: the first click orders the issue again as paid, so the
 * server charges it; its answer (the issue, or why it was not charged) ends the order in
 * handleResponse.
 */
public final class PurchaseConfirmListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final MutableRef mutableRef;

    public PurchaseConfirmListener(OrderHelper orderHelper, MutableRef mutableRef) {
        this.orderHelper = orderHelper;
        this.mutableRef = mutableRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (!((Boolean) mutableRef.value).booleanValue() && !orderHelper.activity.isFinishing()) {
            mutableRef.value = true;
            dialogInterface.dismiss();
            orderHelper.orderState.isPaid = true;
            orderHelper.loadCatalogDetails();
        }
    }
}
