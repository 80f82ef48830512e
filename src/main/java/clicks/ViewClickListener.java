package clicks;

import android.view.View;

import java.util.HashSet;

import app.translation.EditBookmarkDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import presenters.ListMapperImpl;

/**
 * The done button of the bookmark dialog: the article is filed under the ticked labels (none
 * removes the bookmark), then the dialog closes. kind is the button's role; done is the only one.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final EditBookmarkDialog dialog;
    public final int kind;

    public ViewClickListener(EditBookmarkDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (!(dialog.presenter instanceof ListMapperImpl) || dialog.selection == null) {
            dialog.dismiss();
            return;
        }
        dialog.showProgress();
        CallbackCompletableObserver observer = new CallbackCompletableObserver(error -> {
            dialog.dismissProgress();
            dialog.showError(error);
        }, () -> {
            dialog.dismissProgress();
            dialog.dismiss();
        });
        ((ListMapperImpl) dialog.presenter).save(new HashSet<>(dialog.selection.selected))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        dialog.disposables.add(observer);
    }
}
