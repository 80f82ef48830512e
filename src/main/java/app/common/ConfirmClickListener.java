package app.common;

import android.content.DialogInterface;

/**
 * Cancel on the connection error dialog (kind 0): the action the dialog guarded fails. The first
 * commit's subscriptions screen uses kind 1 for its unsubscribe confirmation; that screen is not
 * in the build yet, so only kind 0 is here.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MutableRef<Boolean> handled;
    public final ConnectionDialogBase dialog;

    public ConfirmClickListener(int kind, MutableRef<Boolean> handled, ConnectionDialogBase dialog) {
        this.kind = kind;
        this.handled = handled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (Boolean.TRUE.equals(handled.value)) {
            return;
        }
        handled.value = true;
        if (dialog.failureListener != null) {
            dialog.failureListener.onFailed();
        }
    }
}
