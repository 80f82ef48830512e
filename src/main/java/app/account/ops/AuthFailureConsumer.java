/*
 * Error callback for the Single built by buildServiceRequest. It passes the error to
 * handleAuthError together with an AuthorizeAction that holds the manager, user name and
 * activation number. handleAuthError gives that action to the Retry button of its connection-error
 * dialog.
 */
package app.account.ops;

import io.reactivex.functions.Consumer;

public final class AuthFailureConsumer implements Consumer<Object> {
    public final AuthorizationManager owner;
    public final String userName;
    public final String activationNumber;

    public AuthFailureConsumer(AuthorizationManager authorizationManager, String userName, String activationNumber) {
        this.owner = authorizationManager;
        this.userName = userName;
        this.activationNumber = activationNumber;
    }

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        AuthorizationManager manager = this.owner;
        String userName = this.userName;
        manager.handleAuthError(error, new AuthorizeAction(manager, userName, this.activationNumber));
    }
}
