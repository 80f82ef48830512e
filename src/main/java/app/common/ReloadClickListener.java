/*
 * Click listener with no once-only guard: each click dismisses the dialog and has the helper's
 * fragment navigator reload the helper's activity.
 */
package app.common;

import android.content.DialogInterface;

public final class ReloadClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;

    public ReloadClickListener(OrderHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        OrderHelper orderHelper = this.owner;
        dialogInterface.dismiss();
        orderHelper.fragmentNavigator.reload(orderHelper.activity);
    }
}
