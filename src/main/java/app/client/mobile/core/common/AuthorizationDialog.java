package app.client.mobile.core.common;

import android.content.Context;

import app.account.ops.AuthorizationManager;

/**
 * An authorization run by an activity of its own: the manager's check and dialogs, with the two
 * outcomes the activity answers its caller with (authorized, or cancelled from a dialog).
 */
public abstract class AuthorizationDialog extends AuthorizationManager {
    public SuccessListener successListener;
    public CancelListener cancelListener;

    public AuthorizationDialog(Context context, boolean isForced) {
        super(context, isForced);
        serviceListener = (service, authorizeAfter) -> {
            if (successListener != null) {
                successListener.onAuthorized();
            }
        };
        // A failure the manager gives up on ends the activity like a cancel.
        failureListener = this::onCancelled;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        onCancelled();
    }

    private void onCancelled() {
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
    }

    public interface SuccessListener {
        void onAuthorized();
    }

    public interface CancelListener {
        void onCancelled();
    }
}
