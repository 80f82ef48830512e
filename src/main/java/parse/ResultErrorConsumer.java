package parse;

import app.translation.CollectionsDialog;
import io.reactivex.functions.Consumer;

/** The collections dialog's list did not load: the error is shown. */
public final class ResultErrorConsumer implements Consumer<Throwable> {
    public final int kind;
    public final CollectionsDialog dialog;

    public ResultErrorConsumer(int kind, CollectionsDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void accept(Throwable error) {
        dialog.dismissProgress();
        dialog.showError(error);
    }
}
