/*
 * Click listener that, on the first click among listeners sharing its MutableRef, dismisses the
 * dialog and has OrderHelper request the issue again. It checks neither whether the activity is
 * finishing nor dialogShowing.
 */
package app.common;

import android.content.DialogInterface;

public final class RefreshClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef handled;

    public RefreshClickListener(OrderHelper owner, MutableRef handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        OrderHelper orderHelper = this.owner;
        MutableRef handled = this.handled;
        if ((Boolean) handled.value) return;
        handled.value = true;
        dialogInterface.dismiss();
        orderHelper.requestIssue();
    }
}
