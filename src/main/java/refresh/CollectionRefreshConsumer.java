/*
 * An RxJava error consumer for the collections dialog: it ends the dialog's progress display, then
 * reports the failure on the same dialog.
 */
package refresh;

import app.translation.CollectionsDialog;
import io.reactivex.functions.Consumer;

/** Reloading the collections dialog's list failed: the error is shown. */
public final class CollectionRefreshConsumer implements Consumer<Throwable> {
    public final int kind;
    public final CollectionsDialog dialog;

    public CollectionRefreshConsumer(int kind, CollectionsDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void accept(Throwable error) {
        // Every Throwable takes this same path; nothing here depends on the error's type.
        dialog.dismissProgress();
        dialog.showError(error);
    }
}
