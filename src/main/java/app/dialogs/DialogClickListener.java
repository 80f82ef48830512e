/*
 * Reaches the order helper through target and uses the shared handled flag to stop repeat clicks.
 * Which button was pressed is not read.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import app.common.MutableRef;
import app.common.OrderHelper;
import navigation.ActivityHelper;

/**
 * Kind 1: "Sign in" in the order helper's authorization dialog. Answered once (the dialog's
 * buttons share handled); the order stops and the sign-in screen opens.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final MutableRef handled;
    public final GetIssuesResponse response;

    public DialogClickListener(int kind, Object target, MutableRef handled, GetIssuesResponse response) {
        this.kind = kind;
        this.target = target;
        this.handled = handled;
        this.response = response;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only kind 1 has an action, so any other kind throws.
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        // handled must already hold a Boolean, because a null value fails on unboxing. Once any
        // button has set it, later clicks return at once.
        if ((Boolean) handled.value) return;
        handled.value = true;
        OrderHelper orderHelper = (OrderHelper) target;
        dialogInterface.dismiss();
        // The flag is cleared before the result is dispatched, so anything dispatchResult(false)
        // sets off sees no order running.
        orderHelper.orderInProgress = false;
        orderHelper.dispatchResult(false);
        orderHelper.fragmentNavigator.openSignIn(ActivityHelper.ActivityLauncher.getRouterFragment(orderHelper.activity));
    }
}
