package app.issue.parse;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Logs an Rx error and swallows it. AppContainer installs it as RxJavaPlugins' error handler, and
 * subscribers use it as their error consumer; rethrowing there would crash the process.
 */
public final class ErrorHandler implements Consumer<Throwable> {
    /** Which caller family the handler serves; it is written into the log line. */
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        Timber.tag("RxError" + kind);
        Timber.e(error);
    }
}
