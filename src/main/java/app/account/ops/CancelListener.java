/*
 * Cancel button of the device error dialog, guarded by the flag it shares with the dialog's other
 * listeners. If nothing ran before it, it sets the flag, dismisses the dialog and calls
 * manager.onCancel, which disposes the request.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.common.MutableRef;

public final class CancelListener implements DialogInterface.OnClickListener {
    public final AuthorizationManager owner;
    public final MutableRef handled;

    public CancelListener(AuthorizationManager manager, MutableRef handled) {
        this.owner = manager;
        this.handled = handled;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AuthorizationManager manager = this.owner;
        MutableRef handled = this.handled;
        if (!(Boolean) handled.value) {
            handled.value = true;
            dialogInterface.dismiss();
            manager.onCancel();
        }
    }
}
