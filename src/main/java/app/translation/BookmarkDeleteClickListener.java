/*
 * Deletes a bookmark by saving an empty label set through the dialog's presenter. Then, on the
 * main thread, it either closes the dialog and posts a deletion event, or shows the error.
 */
package app.translation;

import android.view.View;

import java.util.HashSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import presenters.ListMapperImpl;

/** "Delete bookmark": the article leaves every label it was filed under, then the dialog closes. */
public final class BookmarkDeleteClickListener implements View.OnClickListener {
    public final EditBookmarkDialog dialog;

    public BookmarkDeleteClickListener(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only a ListMapperImpl presenter has the save call and the article used here, so with any
        // other presenter the tap does nothing.
        if (!(dialog.presenter instanceof ListMapperImpl)) {
            return;
        }
        dialog.showProgress();
        CallbackCompletableObserver observer = new CallbackCompletableObserver(error -> {
            dialog.dismissProgress();
            dialog.showError(error);
        }, () -> {
            dialog.dismissProgress();
            dialog.dismiss();
            // Bookmarks lists showing the article drop its row.
            com.evsanor.pressreader.android.common.rx.RxBus.instance.events.onNext(
                    new app.client.core.main.data.events.BookmarkDeletedEvent(((ListMapperImpl) dialog.presenter).article.getId()));
        });
        ((ListMapperImpl) dialog.presenter).save(new HashSet<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // The dialog's dismiss listener disposes these disposables, so a result that arrives after
        // the dialog closes is not delivered to it.
        dialog.disposables.add(observer);
    }
}
