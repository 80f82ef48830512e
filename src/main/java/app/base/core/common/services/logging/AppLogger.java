package app.base.core.common.services.logging;

import timber.log.Timber;

/** The older screens' log: a tagged line with format arguments, through Timber. */
public final class AppLogger {

    public static final AppLogger instance = new AppLogger();

    private AppLogger() {
    }

    public void log(String tag, String message, Object... args) {
        Timber.tag(tag).d(message, args);
    }

    // The cover cells' name for a debug line.
    public void d(String tag, String message, Object... args) {
        log(tag, message, args);
    }

    public void error(String tag, Throwable error) {
        Timber.tag(tag).e(error);
    }
}
