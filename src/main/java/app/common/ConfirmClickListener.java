package app.common;

import android.content.DialogInterface;

/**
 * Cancel on the connection error dialog (kind 0): the action the dialog guarded fails. Yes on the
 * subscriptions screen's unsubscribe prompt (kind 1): once connected, the subscription is cancelled.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MutableRef<Boolean> handled;
    public final ConnectionDialogBase dialog;
    private final ixnotor.IxnoTorFragment owner;
    private final ixnotor.model.Subscription2 subscription;

    public ConfirmClickListener(int kind, MutableRef<Boolean> handled, ConnectionDialogBase dialog) {
        this.kind = kind;
        this.handled = handled;
        this.dialog = dialog;
        this.owner = null;
        this.subscription = null;
    }

    public ConfirmClickListener(int kind, ixnotor.IxnoTorFragment owner, ixnotor.model.Subscription2 subscription) {
        this.kind = kind;
        this.handled = null;
        this.dialog = null;
        this.owner = owner;
        this.subscription = subscription;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (kind == 1) {
            // Offline, the connection error dialog shows instead and nothing is cancelled.
            ConnectionErrorDialog check = new ConnectionErrorDialog(owner.requireActivity());
            check.connectedListener = new ixnotor.SubscriptionConfirmListener(owner, subscription);
            check.checkAndShow();
            return;
        }
        if (Boolean.TRUE.equals(handled.value)) {
            return;
        }
        handled.value = true;
        if (dialog.failureListener != null) {
            dialog.failureListener.onFailed();
        }
    }
}
