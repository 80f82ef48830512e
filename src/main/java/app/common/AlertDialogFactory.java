package app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's plain dialogs: an error or notice with one OK button, and an indeterminate
 * progress dialog. The dialogs are returned unshown, so callers can adjust them before show().
 * The graph provides one instance; the methods keep no state, so they are static as well.
 */
public class AlertDialogFactory {

    public AlertDialogFactory() {
    }

    /** A titled message with an OK button that only closes it. */
    public static AlertDialog create(Context context, CharSequence title, CharSequence message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static AlertDialog createAlertDialog(Context context, CharSequence title, CharSequence message) {
        return create(context, title, message);
    }

    /** An indeterminate progress dialog; onCancel may be null. */
    public static ProgressDialog create(Context context, CharSequence message, boolean cancelable,
                                        DialogInterface.OnCancelListener onCancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancel);
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context, CharSequence message, boolean cancelable,
                                                      DialogInterface.OnCancelListener onCancel) {
        return create(context, message, cancelable, onCancel);
    }
}
