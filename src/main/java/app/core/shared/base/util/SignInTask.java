package app.core.shared.base.util;

import android.app.Activity;

import app.account.ops.AuthorizationManager;

/**
 * Signs in with a user name and password as the sign-in screen does (the account's services, one
 * activated on this device, its dialogs over the activity) and reports whether a service was
 * authorized; onCancel runs when the user cancels one of its dialogs.
 */
public final class SignInTask {
    public final Activity activity;
    public final boolean isForced;
    public ResultListener onResult;
    public Runnable onCancel;

    public SignInTask(Activity activity, boolean isForced) {
        this.activity = activity;
        this.isForced = isForced;
    }

    /** clientNumber: the one the user typed, or "" for this device's own. */
    public void signIn(String userName, String password, String clientNumber) {
        AuthorizationManager manager = new AuthorizationManager(activity, isForced) {
            @Override
            public void onCancel() {
                super.onCancel();
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        };
        manager.serviceListener = (service, authorizeAfter) -> report(service != null);
        manager.failureListener = () -> report(false);
        manager.authorize(userName, password, clientNumber);
    }

    private void report(boolean signedIn) {
        if (onResult != null) {
            onResult.onResult(signedIn);
        }
    }

    public interface ResultListener {
        void onResult(boolean signedIn);
    }
}
