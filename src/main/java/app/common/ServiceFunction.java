package app.common;

import android.content.DialogInterface;

/**
 * Retry on the connection error dialog (kind 0): the connection is checked again, so the action
 * runs once the device is online, or the dialog comes back.
 */
public final class ServiceFunction implements DialogInterface.OnClickListener {
    public final int kind;
    public final MutableRef<Boolean> handled;
    public final ConnectionErrorDialog dialog;

    public ServiceFunction(int kind, MutableRef<Boolean> handled, ConnectionErrorDialog dialog) {
        this.kind = kind;
        this.handled = handled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The button closes the dialog; the shared flag keeps its cancel listener from failing it.
        handled.value = true;
        dialog.checkAndShow();
    }
}
