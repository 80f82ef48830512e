package app.translation;

import android.content.DialogInterface;

/** The progress was cancelled by a touch outside: the next request builds a new one. */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    public final EditBookmarkDialog dialog;

    public ProgressCancelListener(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismissProgress();
    }
}
