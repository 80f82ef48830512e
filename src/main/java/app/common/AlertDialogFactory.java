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

    /** A builder for a dialog the caller fills (a choice list, its buttons). */
    public AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * A notice shown as a notification rather than a dialog: tapping it opens the launcher with
     * the deep link as its "openDeeplink" extra. A null title leaves the app's name in its place.
     */
    public androidx.core.app.NotificationCompat.Builder buildNotification(Context context, CharSequence title,
            com.evsanor.pressreader.android.deeplinking.DeepLinkItem link, CharSequence text, CharSequence subText, String channelId) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new android.content.Intent();
        }
        intent.putExtra("openDeeplink", link);
        // The link's hash keeps each link's PendingIntent apart, so one notification's extra does not replace another's.
        android.app.PendingIntent contentIntent = android.app.PendingIntent.getActivity(context, link == null ? 0 : link.hashCode(), intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        return new androidx.core.app.NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title == null ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                .setContentText(text)
                .setSubText(subText)
                .setContentIntent(contentIntent);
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

    /** The same dialog in the given dialog theme. */
    public AlertDialog createDialog(int theme, Context context, CharSequence title, CharSequence message) {
        return new AlertDialog.Builder(context, theme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** The same dialog for callers that hold the factory instance. */
    /** A message with an OK button (older screens' name for createDialog). */
    public AlertDialog createMessageDialog(Context context, CharSequence title, CharSequence message) {
        return createDialog(context, title, message);
    }

    public AlertDialog createDialog(Context context, CharSequence title, CharSequence message) {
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

    /** Shows the progress dialog at once (ProgressDialog.show); onCancel may be null. */
    public ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                                             boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable, onCancel);
    }

    /** The older screens' name for the same shown dialog (CreatePostActivity). */
    public ProgressDialog createProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                                               boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        return showProgressDialog(context, title, message, indeterminate, cancelable, onCancel);
    }

    // Older screens show the same dialog under this name.
    public ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                                       boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        return showProgressDialog(context, title, message, indeterminate, cancelable, onCancel);
    }

    // Task holders' subscribe handlers show the same dialog under this name.
    public ProgressDialog showProgress(Context context, CharSequence message, boolean cancelable,
                                       DialogInterface.OnCancelListener onCancel) {
        return showProgressDialog(context, message, cancelable, onCancel);
    }

    /** An indeterminate progress with only a message, shown at once; onCancel may be null. */
    public ProgressDialog showProgressDialog(Context context, CharSequence message, boolean cancelable,
                                             DialogInterface.OnCancelListener onCancel) {
        ProgressDialog dialog = create(context, message, cancelable, onCancel);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context, CharSequence message, boolean cancelable,
                                                      DialogInterface.OnCancelListener onCancel) {
        return create(context, message, cancelable, onCancel);
    }
}
