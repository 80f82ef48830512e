package app.common;

import android.content.DialogInterface;

import navigation.ActivityHelper;

/**
 * "Sign in" in the subscribe dialog: the order stops here and the sign-in screen opens.
 */
public final class SignInListener implements DialogInterface.OnClickListener {
    public final OrderHelper orderHelper;

    public SignInListener(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        OrderHelper orderHelper = this.orderHelper;
        dialogInterface.dismiss();
        orderHelper.orderInProgress = false;
        orderHelper.dispatchResult(false);
        orderHelper.fragmentNavigator.openSignIn(ActivityHelper.ActivityLauncher.getRouterFragment(orderHelper.activity));
    }
}
