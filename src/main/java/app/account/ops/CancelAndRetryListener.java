/*
 * For any button pressed, cancels the dialog first and then cancels the owning
 * AuthorizationManager's pending request.
 */
package app.account.ops;

import android.content.DialogInterface;

public final class CancelAndRetryListener implements DialogInterface.OnClickListener {
    public final Object owner;

    public CancelAndRetryListener(AuthorizationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AuthorizationManager m = (AuthorizationManager) owner;
        dialog.cancel();
        m.cancelRequest();
    }
}
