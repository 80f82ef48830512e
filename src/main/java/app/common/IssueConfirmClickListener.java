/*
 * Dialog button handler tied to a GetIssuesResponse. Guarded by the Boolean in a MutableRef, only
 * the first click dismisses the dialog and reports false to the OrderHelper. It then hands the
 * response to the helper's responseListener through onError.
 */
package app.common;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class IssueConfirmClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final MutableRef mutableRef;
    public final GetIssuesResponse getIssuesResponse;

    public IssueConfirmClickListener(OrderHelper orderHelper, MutableRef mutableRef, GetIssuesResponse getIssuesResponse) {
        this.orderHelper = orderHelper;
        this.mutableRef = mutableRef;
        this.getIssuesResponse = getIssuesResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        MutableRef mutableRef = this.mutableRef;
        GetIssuesResponse getIssuesResponse = this.getIssuesResponse;
        orderHelper.getClass();
        if (!((Boolean) mutableRef.value).booleanValue()) {
            mutableRef.value = true;
            dialogInterface.dismiss();
            orderHelper.dispatchResult(false);
            // The result is dispatched before the listener is told; with no listener set, only the
            // dispatch happens.
            if (orderHelper.responseListener != null) {
                orderHelper.responseListener.onError(getIssuesResponse);
            }
        }
    }
}
