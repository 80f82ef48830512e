package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Which of the signed-in services can be reached now. A service is reachable while the device has a
 * connected network and the service is not an offline-only one. Screens re-check on resume
 * (update) and listeners get the list of reachable services each time it changes.
 */
public class ServiceReachability {

    /** Receives the new list of reachable services. */
    public interface Listener extends Consumer<Object> {
    }

    private final Context context;
    private final ServiceManager serviceManager;
    private final BehaviorSubject<List<Service>> changes = BehaviorSubject.create();

    public ServiceReachability(Context context, ServiceManager serviceManager) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serviceManager = serviceManager;
        changes.onNext(getAvailableServices(false));
    }

    public Disposable subscribe(Listener listener) {
        return changes.subscribe(listener);
    }

    /** Checks again and tells the listeners when the reachable services differ from the last check. */
    public void update() {
        ArrayList<Service> available = getAvailableServices(false);
        if (!available.equals(changes.getValue())) {
            changes.onNext(available);
        }
    }

    /**
     * The enabled services that can be reached; with includeUnreachable, every enabled service,
     * which the offline screens list from their local copies.
     */
    public ArrayList<Service> getAvailableServices(boolean includeUnreachable) {
        ArrayList<Service> result = new ArrayList<>();
        for (Service service : serviceManager.getServices()) {
            if (includeUnreachable || isReachable(service)) {
                result.add(service);
            }
        }
        return result;
    }

    public boolean isReachable(Service service) {
        return service != null && !service.disabled && !service.isOfflineOnly() && !isOffline();
    }

    /** The device has no connected network. */
    public boolean isOffline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info == null || info.getState() != NetworkInfo.State.CONNECTED;
        } catch (SecurityException e) {
            // Without the network-state permission the app cannot tell, and works from its cache.
            return true;
        }
    }

    public Service getCurrent() {
        return serviceManager.getCurrentService();
    }

    public Service getCurrentService() {
        return getCurrent();
    }

    /** The current service can be reached, so online content may be requested for it. */
    public boolean isEnabled() {
        return isReachable(getCurrent());
    }

    /** Only the offline copies can be used: no network, or a current service that is offline only. */
    public boolean isOfflineOnly() {
        Service current = getCurrent();
        return isOffline() || (current != null && current.isOfflineOnly());
    }

    /**
     * The current service is served by a local (hotspot) server: the device is on a private
     * network, so links out to the internet cannot be followed.
     */
    public boolean isPrvtInternetEnable() {
        Service current = getCurrent();
        return current != null && current.isLocal();
    }
}
