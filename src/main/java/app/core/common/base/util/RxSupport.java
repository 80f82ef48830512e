package app.core.common.base.util;

import com.evsanor.pressreader.android.core.ServiceManager;

/** Names the older screens give the accounts' change listeners. */
public final class RxSupport {
    private RxSupport() {
    }

    /** Told each time the services change (sign-in, sign-out, a service added or removed). */
    public interface Callback extends ServiceManager.ServicesListener {
    }
}
