package app.di2;

import java.util.Objects;

public final class UncaughtExceptionForwarder implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Restores the saved handler first, so a further uncaught exception bypasses this
        // forwarder.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

        timber.log.Timber.e(throwable, "UncaughtException");

        try {
            // ThreadGroup.uncaughtException ends at the default handler restored above. A finished
            // thread has a null group, which throws here and is logged.
            Objects.requireNonNull(thread.getThreadGroup()).uncaughtException(thread, throwable);
        } catch (Exception e) {
            timber.log.Timber.e(e, "UncaughtException");
        }
    }

    public UncaughtExceptionForwarder(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }
}
