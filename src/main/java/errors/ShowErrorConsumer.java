package errors;

import app.translation.EditBookmarkDialog;
import io.reactivex.functions.Consumer;

/** A failed request of the bookmark dialog: the progress goes and the error is shown. */
public final class ShowErrorConsumer implements Consumer<Throwable> {
    public final int kind;
    public final EditBookmarkDialog dialog;

    public ShowErrorConsumer(int kind, EditBookmarkDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void accept(Throwable error) {
        dialog.dismissProgress();
        dialog.showError(error);
    }
}
