package app.account.ops;

import io.reactivex.functions.Action;

/**
 * Retry of a failed current-service sign-in: runs authorizeCurrentService again with the same
 * credentials, which stores a new request.
 */
public final class AuthorizeAction implements Action {
    public final AuthorizationManager manager;
    public final String userName;
    public final String activationNumber;

    public AuthorizeAction(AuthorizationManager manager, String userName, String activationNumber) {
        this.manager = manager;
        this.userName = userName;
        this.activationNumber = activationNumber;
    }

    @Override
    public void run() {
        manager.authorizeCurrentService(userName, activationNumber);
    }
}
