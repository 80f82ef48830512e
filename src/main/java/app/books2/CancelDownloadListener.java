/*
 * Stops a DownloadPresenter's running load when its dialog is cancelled, by cancelling the
 * subscriber the presenter keeps.
 */
package app.books2;

import android.content.DialogInterface;

public final class CancelDownloadListener implements DialogInterface.OnCancelListener {
    private final DownloadPresenter download;

    public CancelDownloadListener(DownloadPresenter download) {
        this.download = download;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DownloadPresenter download = this.download;
        io.reactivex.internal.subscribers.LambdaSubscriber subscription = download.subscription;
        // The presenter's subscription may be null, and then there is nothing to cancel; otherwise
        // cancelling the LambdaSubscriber cancels its upstream, so no more results or errors reach
        // it.
        if (subscription != null) {
            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(subscription);
        }
    }
}
