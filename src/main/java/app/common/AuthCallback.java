/*
 * Handles the outcome of an account authorization for an OrderHelper. An error shows an alert
 * dialog unless the activity is finishing. Success rechecks the subscription for the current
 * session's service with the stored subscription id, then clears the order's account info and
 * requests the issue again. Cancel does only the clearing and the new request.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.account.providers.AuthAccount;
import session.CurrentSession;

public final class AuthCallback implements AuthAccount.AuthListener {
    public final OrderHelper orderHelper;
    public final String subscriptionId;

    public AuthCallback(OrderHelper orderHelper, String str) {
        this.orderHelper = orderHelper;
        this.subscriptionId = str;
    }

    @Override
    public final void onError(String str) {
        OrderHelper orderHelper = this.orderHelper;
        if (!orderHelper.activity.isFinishing()) {
            Context context = orderHelper.activity;
            String string = context.getString(R.string.error_dialog_title);
            // A null or empty message falls back to the generic authorization error text.
            if (TextUtils.isEmpty(str)) {
                str = orderHelper.activity.getString(R.string.error_user_authorization);
            }
            orderHelper.serviceProvider.getClass();
            AlertDialogFactory.create(context, string, str).show();
        }
    }

    @Override
    public final void onSuccess(String str, boolean z) {
        String str2 = this.subscriptionId;
        Service service = CurrentSession.get();
        OrderHelper orderHelper = this.orderHelper;
        // Without a current session the check is skipped, but the issue is still requested.
        if (service != null) {
            orderHelper.subscriptionChecker.checkSubscription(service, str2);
        }
        orderHelper.orderState.accountInfo = null;
        orderHelper.requestIssue();
    }

    @Override
    public final void onCancel() {
        OrderHelper orderHelper = this.orderHelper;
        orderHelper.orderState.accountInfo = null;
        orderHelper.requestIssue();
    }
}
