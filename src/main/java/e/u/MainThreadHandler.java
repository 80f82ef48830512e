package e.u;

import android.os.Handler;

import app.threading.HandlerHolder;

/**
 * The older store screens' name of the shared main-thread handler: c() makes sure p is set, and p
 * is the Handler they post to (HandlerHolder's, unless a caller set its own first).
 */
public final class z extends HandlerHolder {
    public static Handler p;

    private z() {
    }

    public static synchronized void c() {
        if (p == null) {
            p = getHandler();
        }
    }
}
