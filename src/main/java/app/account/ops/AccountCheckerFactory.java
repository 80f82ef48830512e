package app.account.ops;

import android.app.Activity;

/**
 * Creates the AuthorizationManager that checks a user name and password typed on the sign-in
 * screen. It is bound to the screen's activity for its dialogs, and not forced: the user may
 * cancel it.
 */
public class AccountCheckerFactory {

    public AuthorizationManager create(Activity activity) {
        return new AuthorizationManager(activity, false);
    }
}
