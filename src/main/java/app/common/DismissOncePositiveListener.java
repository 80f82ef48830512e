/*
 * Positive-button listener that, on the first click among listeners sharing its MutableRef,
 * dismisses the dialog and dispatches false to OrderHelper, exactly like the negative variant.
 */
package app.common;

import android.content.DialogInterface;

public final class DismissOncePositiveListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef handled;

    public DismissOncePositiveListener(OrderHelper owner, MutableRef handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final OrderHelper orderHelper = this.owner;
        final MutableRef handled = this.handled;
        if ((Boolean) handled.value) return;
        handled.value = true;
        dialogInterface.dismiss();
        orderHelper.dispatchResult(false);
    }
}
