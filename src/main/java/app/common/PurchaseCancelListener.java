/*
 * Closes the confirmation and reports the order as not completed, guarded by a Boolean flag in a
 * mutable reference so that repeated clicks do nothing.
 */
package app.common;

import android.content.DialogInterface;

/** Cancel on the purchase confirmation: the first click ends the order unpaid. */
public final class PurchaseCancelListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef handled;

    public PurchaseCancelListener(OrderHelper owner, MutableRef handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // handled.value must already hold a Boolean, because a null value makes this unboxing
        // throw.
        if ((Boolean) handled.value) return;
        handled.value = true;
        dialogInterface.dismiss();
        // The order stops being in progress before the result is dispatched.
        owner.orderInProgress = false;
        owner.dispatchResult(false);
    }
}
