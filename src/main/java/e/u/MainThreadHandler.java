package e.u;

import android.os.Handler;

import app.threading.HandlerHolder;

/**
 * The older store screens' name of the shared main-thread handler: ensureHandler() makes sure
 * handler is set, and handler is the Handler they post to (HandlerHolder's, unless a caller set its
 * own first).
 */
public final class MainThreadHandler extends HandlerHolder {
    public static Handler handler;

    private MainThreadHandler() {
    }

    public static synchronized void ensureHandler() {
        if (handler == null) {
            handler = getHandler();
        }
    }
}
