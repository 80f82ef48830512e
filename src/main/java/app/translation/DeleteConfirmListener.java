/*
 * Holds the label to delete and the callback to run afterwards. On a click it passes them to the
 * dialog's deleteCollection with true as the last argument, where the delete button's
 * DeleteClickListener passes false and no callback.
 */
package app.translation;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

/** The delete button of the delete-label confirmation: the delete itself now runs. */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final EditBookmarkDialog dialog;
    public final Collection collection;
    public final Runnable callback;

    public DeleteConfirmListener(EditBookmarkDialog dialog, Collection collection, Runnable callback) {
        this.dialog = dialog;
        this.collection = collection;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.deleteCollection(collection, callback, true);
    }
}
