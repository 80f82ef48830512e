/*
 * Dialog button handler that dismisses the dialog and then passes the GetIssuesResponse it was
 * built with to OrderHelper.openIssueRouter, with false as the second argument.
 */
package app.common;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class ReloadIssuesClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final GetIssuesResponse getIssuesResponse;

    public ReloadIssuesClickListener(OrderHelper orderHelper, GetIssuesResponse getIssuesResponse) {
        this.orderHelper = orderHelper;
        this.getIssuesResponse = getIssuesResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.orderHelper;
        GetIssuesResponse getIssuesResponse = this.getIssuesResponse;
        orderHelper.getClass();
        // Dismissal comes first, so the dialog is gone before openIssueRouter runs.
        dialogInterface.dismiss();
        orderHelper.openIssueRouter(getIssuesResponse, false);
    }
}
