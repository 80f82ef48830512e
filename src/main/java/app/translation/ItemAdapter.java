package app.translation;

import io.reactivex.functions.Consumer;

/** A failed load of the bookmark dialog's labels: the dialog shows the error. */
public final class ItemAdapter implements Consumer<Throwable> {
    public final int kind;
    public final EditBookmarkDialog dialog;

    public ItemAdapter(int kind, EditBookmarkDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void accept(Throwable error) {
        dialog.dismissProgress();
        dialog.showError(error);
    }
}
