package app.errors;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Tells the user that a request failed: logs the error and shows its message in an alert built on
 * the given (themed) context. The error itself goes on to the subscriber.
 */
public final class ErrorConsumer<T extends Throwable> implements Consumer<T> {
    public final Context context;

    public ErrorConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(T error) {
        Timber.e(error);
        String message = error.getLocalizedMessage();
        if (message == null || message.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
