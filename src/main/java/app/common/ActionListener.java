package app.common;

import android.content.DialogInterface;

/**
 * The connection error dialog was cancelled (back or a touch outside): the action counts as failed,
 * unless one of the dialog's buttons already handled it.
 */
public final class ActionListener implements DialogInterface.OnCancelListener {
    public final MutableRef<Boolean> handled;
    public final ConnectionDialogBase dialog;

    public ActionListener(MutableRef<Boolean> handled, ConnectionDialogBase dialog) {
        this.handled = handled;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (Boolean.TRUE.equals(handled.value)) {
            return;
        }
        handled.value = true;
        if (dialog.failureListener != null) {
            dialog.failureListener.onFailed();
        }
    }
}
