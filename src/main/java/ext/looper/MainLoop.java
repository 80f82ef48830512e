package ext.looper;

import android.os.Handler;
import android.os.Looper;

/** One handler on the main thread for work posted from anywhere; init makes it on first use. */
public final class MainLoop {

    public static Handler handler;

    private MainLoop() {
    }

    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
