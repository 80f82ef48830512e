/*
 * Wraps a Single so a non-cancelable, indeterminate progress dialog appears when it is subscribed
 * and goes away when it succeeds, fails or is disposed. The doOnSubscribe lambda and the doFinally
 * lambda share one dialog slot. Because doOnSubscribe sits above subscribeOn(mainThread), the
 * dialog is shown on the main thread.
 */
package app.core.common.base.widget.rx;

import android.app.Activity;
import android.app.ProgressDialog;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shows a progress dialog over the activity while the request runs, and takes it down however
 * the request ends (answer, error or dispose).
 */
public class LoadingTransformer<T> implements SingleTransformer<T, T> {
    private final Activity activity;

    public LoadingTransformer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        // A one-element array gives both lambdas a slot they can write; each apply call gets its
        // own slot, so two wrapped requests never share a dialog.
        final ProgressDialog[] dialog = new ProgressDialog[1];
        return upstream
                .doOnSubscribe(d -> {
                    if (!activity.isFinishing()) {
                        dialog[0] = ProgressDialog.show(activity, null, null, true, false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The slot is null when the activity was already finishing at subscribe, so
                    // nothing was shown.
                    if (dialog[0] != null && dialog[0].isShowing() && !activity.isFinishing()) {
                        dialog[0].dismiss();
                    }
                    dialog[0] = null;
                });
    }
}
