package app.common;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import io.reactivex.functions.Consumer;

/**
 * Kind 0 ties the server's answer to the order it answers: service, issue and the account
 * number of the selected user, so the dialogs and the issue router read them off the response.
 */
public final class CatalogResponseHandler implements Consumer<Object> {
    public final int kind;
    public final Object owner;

    public CatalogResponseHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        OrderHelper.OrderState state = ((OrderHelper) owner).orderState;
        GetIssuesResponse response = (GetIssuesResponse) value;
        response.service = state.service;
        response.issueKey = state.issueCode;
        if (state.issueDate != null) {
            response.issueDate = state.issueDate.date;
        }
        if (state.serviceInfo != null && state.serviceInfo.accountNumber != null) {
            response.accountNumber = state.serviceInfo.accountNumber;
        }
    }
}
