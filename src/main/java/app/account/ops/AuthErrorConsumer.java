/*
 * Handles a failed service-list request started by authorize. It logs the error, stops the
 * progress indicator, and then either cancels quietly in headless mode or shows a dialog. A
 * connection error gets a non-cancelable Retry/Cancel dialog that keeps the three credentials for
 * a new attempt. Any other error gets a titled dialog with a single OK button.
 */
package app.account.ops;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;

import java.io.IOException;

import logging.Logger2;
import io.reactivex.functions.Consumer;

public final class AuthErrorConsumer implements Consumer<Object> {
    public final AuthorizationManager owner;
    public final String userName;
    public final String activationNumber;
    public final String clientNumber;

    public AuthErrorConsumer(AuthorizationManager manager, String userName, String activationNumber, String clientNumber) {
        this.owner = manager;
        this.userName = userName;
        this.activationNumber = activationNumber;
        this.clientNumber = clientNumber;
    }

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        AuthorizationManager manager = this.owner;
        Logger2.logError(error);
        manager.dismissProgress();
        // Only an IOException counts as a connection error, and this one flag chooses both the
        // message text and the kind of dialog.
        boolean isConnectionError = error instanceof IOException;
        Context context = manager.context;
        String message;
        if (isConnectionError) {
            message = context.getString(R.string.error_connection);
        } else {
            message = context.getString(R.string.error_user_authorization);
        }

        // In headless mode no dialog appears, and cancelRequest disposes the pending request.
        if (manager.isHeadless) {
            new AuthorizationException(message, error);
            manager.cancelRequest();
        } else {
            AlertDialog.Builder alert;
            if (isConnectionError) {
                alert = new AlertDialog.Builder(context);
                alert.setMessage(message);
                // Not cancelable, so the dialog closes only through Retry or Cancel.
                alert.setCancelable(false);
                String userName = this.userName;
                String activationNumber = this.activationNumber;
                String clientNumber = this.clientNumber;
                // The Retry listener receives the same user name, activation number and client
                // number that this consumer was built with.
                alert.setPositiveButton(context.getString(R.string.btn_retry), new CancelRetryListener(manager, userName, activationNumber, clientNumber));
                alert.setNegativeButton(context.getString(R.string.btn_cancel), new CancelAndRetryListener(manager));
                alert.show();
            } else {
                alert = new AlertDialog.Builder(context);
                alert.setTitle(R.string.error_dialog_title);
                alert.setMessage(message);
                alert.setPositiveButton(context.getString(R.string.btn_ok), new DismissDialogClickListener());
                alert.show();
            }
        }

    }
}
