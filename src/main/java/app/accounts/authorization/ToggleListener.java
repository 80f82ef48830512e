/*
 * Progress callback that sets its authorization fragment's loading state on when an operation
 * starts and off when it stops.
 */
package app.accounts.authorization;

import app.account.ops.AuthorizationManager.ProgressListener;

public final class ToggleListener implements ProgressListener {
    public final AuthorizationFragment owner;

    public ToggleListener(AuthorizationFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onStart() {
        AuthorizationFragment.setLoading(owner, true);
    }

    @Override
    public final void onStop() {
        AuthorizationFragment.setLoading(owner, false);
    }
}
