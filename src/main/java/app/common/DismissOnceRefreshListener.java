/*
 * Once-only click listener that also respects the activity's lifecycle: the first click sets the
 * shared flag and, unless the activity is finishing, dismisses the dialog, clears dialogShowing
 * and reports false.
 */
package app.common;

import android.content.DialogInterface;

public final class DismissOnceRefreshListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef handled;

    public DismissOnceRefreshListener(OrderHelper owner, MutableRef handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final OrderHelper orderHelper = this.owner;
        final MutableRef handled = this.handled;
        if ((Boolean) handled.value) return;
        handled.value = true;
        // The flag is already set here, so a click made while finishing leaves the dialog alone
        // and blocks every later click.
        if (orderHelper.activity.isFinishing()) return;
        dialogInterface.dismiss();
        orderHelper.dialogShowing = false;
        orderHelper.dispatchResult(false);
    }
}
