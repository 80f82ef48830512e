package session;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

import app.di2.AppContainer;

/**
 * The service the user is working in now, for code that holds no ServiceManager of its own. It is
 * looked up on every call, so a switch of account is seen at once. Null before the container
 * exists or while no service is registered.
 */
public final class CurrentSession {

    private CurrentSession() {
    }

    public static Service getService() {
        AppContainer container = AppContainer.getInstance();
        if (container == null) {
            return null;
        }
        ServiceManager serviceManager = container.getAppProvider();
        return serviceManager != null ? serviceManager.getCurrentService() : null;
    }

    public static Service get() {
        return getService();
    }

    public static Service current() {
        return getService();
    }

    public static Service getCurrentService() {
        return getService();
    }

    public static Service currentService() {
        return getService();
    }

    public static Service activeService() {
        return getService();
    }

    public static Service service() {
        return getService();
    }

    public static Service getInstance() {
        return getService();
    }

    /** The signed-in user is the current service's account. */
    public static Service getCurrentUser() {
        return getService();
    }
}
