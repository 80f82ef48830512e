package app.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by everything that posts work to the UI thread.
 * AppContainer creates it at start-up; the ensure calls create it on first use when code runs
 * before that (services, tests).
 */
public class HandlerHolder {
    public static Handler handler;

    // Subclassed only to be named otherwise (common.os.MainHandler).
    protected HandlerHolder() {
    }

    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    // The callers name the same check several ways.
    public static void ensure() {
        init();
    }

    public static void ensureHandler() {
        init();
    }

    public static void ensureInitialized() {
        init();
    }

    public static Handler getHandler() {
        init();
        return handler;
    }
}
