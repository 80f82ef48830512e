/*
 * Handles the sign-up button of a dialog whose buttons share one handled flag: after the first
 * click, later clicks return at once. Otherwise it closes the dialog, ends the order with a false
 * result, and only then opens registration from the activity's router fragment.
 */
package app.common;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import navigation.ActivityHelper;

/**
 * "Sign up" in the authorization dialog: answered once (the dialog's buttons share handled); the
 * order stops and the registration screen opens.
 */
public final class SignUpListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;
    public final MutableRef handled;
    public final GetIssuesResponse response;

    public SignUpListener(OrderHelper orderHelper, MutableRef handled, GetIssuesResponse response) {
        this.orderHelper = orderHelper;
        this.handled = handled;
        this.response = response;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A null in handled.value makes this unboxing throw, so the flag has to be set to false
        // before the dialog is shown.
        if ((Boolean) handled.value) return;
        handled.value = true;
        OrderHelper orderHelper = this.orderHelper;
        dialogInterface.dismiss();
        // The order ends before navigation starts, so nothing is pending when registration opens.
        orderHelper.orderInProgress = false;
        orderHelper.dispatchResult(false);
        orderHelper.fragmentNavigator.showRegistration(ActivityHelper.ActivityLauncher.getRouterFragment(orderHelper.activity), null, 0);
    }
}
