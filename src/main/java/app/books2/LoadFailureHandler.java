/*
 * Error consumer for a presenter's load: it hides the progress display, logs the error with
 * Timber, and then reports to the caller's callback.
 */
package app.books2;

import app.common.OrderHelper;
import app.issues.BaseActivity;

public final class LoadFailureHandler implements io.reactivex.functions.Consumer {
    private final DownloadPresenter download;
    private final OrderHelper.BooleanCallback callback;
    private final BaseActivity activity;
    private final boolean playAfterDownload;

    public LoadFailureHandler(DownloadPresenter download, OrderHelper.BooleanCallback callback,
                               BaseActivity activity, boolean playAfterDownload) {
        this.download = download;
        this.callback = callback;
        this.activity = activity;
        this.playAfterDownload = playAfterDownload;
    }

    @Override
    public final void accept(Object data) {
        download.dismissProgress();
        timber.log.Timber.e((Throwable) data);
        OrderHelper.BooleanCallback callback = this.callback;
        // The callback is skipped when none was given or the activity is finishing, so no
        // follow-up runs on a closing screen; it receives playAfterDownload, not a failure flag.
        if (callback != null && !activity.isFinishing()) {
            callback.onResult(playAfterDownload);
        }
    }
}
