/*
 * Cancel listener for the device error dialog from showDeviceError. If no other action of that
 * dialog ran first, it sets the shared flag, dismisses the dialog and disposes the pending request
 * through cancelRequest; otherwise it does nothing.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.common.MutableRef;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final AuthorizationManager owner;
    public final MutableRef handled;

    public CancelDismissListener(AuthorizationManager manager, MutableRef handled) {
        this.owner = manager;
        this.handled = handled;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AuthorizationManager manager = this.owner;
        MutableRef handled = this.handled;
        if (!(Boolean) handled.value) {
            handled.value = true;
            dialogInterface.dismiss();
            manager.cancelRequest();
        }
    }
}
