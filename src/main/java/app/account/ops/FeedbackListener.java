package app.account.ops;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.common.MutableRef;
import logging.Logger2;

/**
 * Feedback button of the device-error dialog. Under the shared guard it dismisses the dialog,
 * ends the request like Cancel, and opens a new mail whose subject names the app version and
 * device (the User-Agent), so the report says what failed where.
 */
public final class FeedbackListener implements DialogInterface.OnClickListener {
    public final AuthorizationManager owner;
    public final MutableRef handled;

    public FeedbackListener(AuthorizationManager manager, MutableRef handled) {
        this.owner = manager;
        this.handled = handled;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AuthorizationManager manager = this.owner;
        MutableRef handled = this.handled;
        if (!(Boolean) handled.value) {
            handled.value = true;
            dialogInterface.dismiss();
            manager.cancelRequest();
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_SUBJECT, manager.settingsStore.userAgent);
            if (!(manager.context instanceof android.app.Activity)) {
                mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                manager.context.startActivity(mail);
            } catch (ActivityNotFoundException e) {
                // No mail app on the device: the dialog is already gone, nothing else to do.
                Logger2.logError(e);
            }
        }
    }
}
