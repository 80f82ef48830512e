package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import timber.log.Timber;

/**
 * Holds the services the app is connected to and finds them by name or id. The list is kept in
 * the app's preferences as JSON, so services and their accounts survive a restart; listeners are
 * told each time it changes.
 */
public class ServiceManager {

    /** Told (with the new list) whenever services are added, removed or changed. */
    public interface ServicesListener extends Consumer<Object> {
    }

    private static final String PREFERENCES = "services";
    private static final String KEY_SERVICES = "services";

    public final List<Service> services = new CopyOnWriteArrayList<>();

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final PublishSubject<Object> changes = PublishSubject.create();
    private final AtomicInteger pendingWrites = new AtomicInteger();
    private volatile Service createdService;

    public ServiceManager(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        String json = preferences.getString(KEY_SERVICES, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<Service> stored = gson.fromJson(json, new TypeToken<List<Service>>() { }.getType());
            if (stored != null) {
                services.addAll(stored);
            }
        } catch (JsonParseException e) {
            // A list that cannot be read is dropped; the services are registered again on demand.
            Timber.tag("ServiceManager").e(e);
        }
    }

    /** Adds a service, or replaces the stored copy of the same service, and saves the list. */
    public void add(Service service) {
        int index = services.indexOf(service);
        if (index >= 0) {
            services.set(index, service);
        } else {
            services.add(service);
            createdService = service;
            // Screens that wait for a service (the article pager, ...) pick it up from the bus.
            events.EventBus.post(new events.ServiceAdded(service));
        }
        changed();
        // A service registered or updated: its catalogue, subscription state and client
        // configuration are brought up to date by the listeners of this result.
        events.EventBus.post(new app.session3.ArticleResult(null, service));
    }

    public void remove(Service service) {
        if (services.remove(service)) {
            changed();
        }
    }

    // Writes happen off the calling thread; hasPendingUpdates() reports the ones still running.
    private void changed() {
        final String json = gson.toJson(new ArrayList<>(services));
        pendingWrites.incrementAndGet();
        Schedulers.single().scheduleDirect(() -> {
            try {
                preferences.edit().putString(KEY_SERVICES, json).commit();
            } finally {
                pendingWrites.decrementAndGet();
            }
        });
        changes.onNext(getServices());
    }

    public Disposable subscribe(ServicesListener listener) {
        return changes.subscribe(listener);
    }

    /** Hands the services to the listeners again, so screens re-read their state (a trial check changed it). */
    public void refresh() {
        changes.onNext(getServices());
    }

    public boolean hasPendingUpdates() {
        return pendingWrites.get() > 0;
    }

    /** The enabled services, in the order they were added. */
    /** A service can be used only while it is registered here and not disabled. */
    public boolean isEnabled(Service service) {
        return service != null && !service.disabled && services.contains(service);
    }

    /** The build works offline (its offline_mode switch): nothing is asked of the server. */
    public boolean isOffline() {
        return app.common.NetworkUtils.checking;
    }

    /** The older screens' name for the user's services (what the catalogue is subscribed through). */
    public List<Service> getSubscriptions() {
        return getServices();
    }

    public List<Service> getServices() {
        return getServices(false);
    }

    public List<Service> getServices(boolean includeDisabled) {
        List<Service> result = new ArrayList<>(services.size());
        for (Service service : services) {
            if (includeDisabled || !service.disabled) {
                result.add(service);
            }
        }
        return result;
    }

    public List<Service> getAll() {
        return getServices(true);
    }

    public List<Service> allServices() {
        return getServices(true);
    }

    public int countServices() {
        return getServices().size();
    }

    public int getServicesCount() {
        return countServices();
    }

    // The store screen's name: without any, it sends the reader to sign in first.
    public int getAccountCount() {
        return countServices();
    }

    /** Services signed in with a user account (not anonymous ones). */
    public List<Service> getUserServices() {
        List<Service> result = new ArrayList<>();
        for (Service service : getServices()) {
            if (!service.isAnonymous()) {
                result.add(service);
            }
        }
        return result;
    }

    // The reader toolbars' name for the same list: favourites are offered only while it is empty.
    public List<Service> getFavourites() {
        return getUserServices();
    }

    /** Services whose content the server has restricted for this device. */
    public List<Service> getLockedServices() {
        List<Service> result = new ArrayList<>();
        for (Service service : getServices()) {
            if (service.isRestricted()) {
                result.add(service);
            }
        }
        return result;
    }

    public boolean isRestricted() {
        Service current = getCurrentService();
        return current != null && current.isRestricted();
    }

    public boolean isLoggedIn() {
        Service current = getCurrentService();
        return current != null && current.isLoggedIn();
    }

    /** The first enabled service, which the app falls back to when none is chosen. */
    public Service getDefaultService() {
        for (Service service : services) {
            if (!service.disabled) {
                return service;
            }
        }
        return null;
    }

    /** The service marked active, or the default one when none is. */
    public Service getActiveService() {
        for (Service service : services) {
            if (service.active && !service.disabled) {
                return service;
            }
        }
        return getDefaultService();
    }

    public Service activeService() {
        return getActiveService();
    }

    public Service getCurrentService() {
        return getActiveService();
    }

    public Service currentService() {
        return getActiveService();
    }

    public Service getCurrent() {
        return getActiveService();
    }

    public Service getService() {
        return getActiveService();
    }

    /** The current service's id, 0 when there is none. */
    public long getCurrentId() {
        Service current = getCurrentService();
        return current == null ? 0L : current.id;
    }

    /** The service added last in this run, e.g. by a sign-up. */
    public Service createdService() {
        return createdService;
    }

    /** A null or empty name stands for the current service. */
    public Service getService(String name) {
        if (TextUtils.isEmpty(name)) {
            return getCurrentService();
        }
        return findByName(name);
    }

    public Service findByName(String name) {
        if (name == null) {
            return null;
        }
        for (Service service : services) {
            if (name.equalsIgnoreCase(service.name)) {
                return service;
            }
        }
        return null;
    }

    public Service getByName(String name) {
        return findByName(name);
    }

    public Service findService(String name) {
        return findByName(name);
    }

    /** Like getService(name), but falls back to the current service when the name is unknown. */
    public Service resolveService(String name) {
        Service service = getService(name);
        return service != null ? service : getCurrentService();
    }

    public Service findById(long id) {
        for (Service service : services) {
            if (service.id == id) {
                return service;
            }
        }
        return null;
    }

    public Service findService(long id) {
        return findById(id);
    }

    /**
     * A hash over what the screens show of each service, so a screen can tell whether the list it
     * was built from is still current.
     */
    public static int computeHash(List<Service> services) {
        int hash = 1;
        if (services == null) {
            return 0;
        }
        for (Service service : services) {
            hash = 31 * hash + service.hashCode();
            hash = 31 * hash + (service.authorized ? 1 : 0);
            hash = 31 * hash + (service.anonymous ? 1 : 0);
            hash = 31 * hash + (service.userName == null ? 0 : service.userName.hashCode());
        }
        return hash;
    }
}
