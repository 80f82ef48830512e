package app.translation;

import android.content.DialogInterface;

/** A closed bookmark dialog lets go of its pending requests, bus listeners and progress. */
public final class BookmarkDismissListener implements DialogInterface.OnDismissListener {
    public final EditBookmarkDialog dialog;

    public BookmarkDismissListener(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.disposables.dispose();
        dialog.dismissProgress();
    }
}
