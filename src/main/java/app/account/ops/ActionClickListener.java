/*
 * One dialog click listener with two behaviors chosen by kind. Kind 0 cancels the dialog and then
 * the AuthorizationManager's request; any other kind calls confirm on an AppSettings target.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.settings.AppSettings;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                AuthorizationManager m = (AuthorizationManager) target;
                dialog.cancel();
                m.cancelRequest();
                return;
            }
            // Every kind other than 0 lands here, so target must be an AppSettings or the cast
            // throws.
            default:
                ((AppSettings) target).confirm();
        }
    }
}
