package app.translation;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import io.reactivex.functions.Consumer;

/**
 * A label was deleted: it is no longer ticked, the editor goes back to the label list, which is
 * loaded again, and the caller's callback runs.
 */
public final class DeleteCallback implements Consumer<Object> {
    public final EditBookmarkDialog dialog;
    public final Collection collection;
    public final Runnable callback;

    public DeleteCallback(EditBookmarkDialog dialog, Collection collection, Runnable callback) {
        this.dialog = dialog;
        this.collection = collection;
        this.callback = callback;
    }

    @Override
    public void accept(Object result) {
        dialog.dismissProgress();
        if (dialog.selection != null) {
            dialog.selection.selected.remove(collection.id);
        }
        dialog.presenter.repository.delete(collection);
        dialog.hideKeyboard();
        dialog.loadBookmarks();
        if (callback != null) {
            callback.run();
        }
    }
}
