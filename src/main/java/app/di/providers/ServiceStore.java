package app.di.providers;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

import app.di2.AppContainer;

/**
 * Saves changes made to a service (a new user id from the profile, a new token) into the list the
 * ServiceManager keeps and persists.
 */
public final class ServiceStore {
    private final Context context;
    private final ServiceManager serviceManager;

    public ServiceStore(Context context, ServiceManager serviceManager) {
        this.context = context;
        this.serviceManager = serviceManager;
    }

    /**
     * Callers hold only the service, so the process's ServiceManager is taken from the container;
     * add() replaces the stored copy of the same service and writes the list.
     */
    public static void save(Service service) {
        AppContainer container = AppContainer.getInstance();
        if (container == null || service == null) {
            return;
        }
        container.getAppProvider().add(service);
    }
}
