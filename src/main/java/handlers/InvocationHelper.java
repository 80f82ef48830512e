package handlers;

/**
 * Error consumer of DownloadService's download-request subscription: a failed request is only
 * logged, so the subscription's error does not crash the app.
 */
public final class InvocationHelper implements io.reactivex.functions.Consumer<Throwable> {
    @Override
    public final void accept(Throwable it) {
        timber.log.Timber.tag("DownloadService");
        timber.log.Timber.e(it);
    }
}
