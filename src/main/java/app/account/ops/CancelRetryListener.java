/*
 * Dialog click handler that cancels the dialog and then repeats the owner's authorize call with
 * the username, password and server captured at construction, so the same credentials are sent
 * again without new input.
 */
package app.account.ops;

import android.content.DialogInterface;

public final class CancelRetryListener implements DialogInterface.OnClickListener {
    public final AuthorizationManager owner;
    public final String username;
    public final String password;
    public final String server;

    public CancelRetryListener(AuthorizationManager owner, String username, String password, String server) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.server = server;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AuthorizationManager m = owner;
        dialog.cancel();
        m.authorize(username, password, server);
    }
}
