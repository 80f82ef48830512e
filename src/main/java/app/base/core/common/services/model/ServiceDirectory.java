package app.base.core.common.services.model;

import com.evsanor.pressreader.android.core.Service;

import java.util.AbstractMap;
import java.util.Map;

import app.di2.AppContainer;

/**
 * The services the app holds, by name. An entry's value is the id the server gave the service,
 * which its image server takes as the service id; a service the server has not registered yet
 * (id 0) has none, so the value is null.
 */
public final class ServiceDirectory {

    private ServiceDirectory() {
    }

    public static Map.Entry<String, Object> find(Service service) {
        // The registered copy carries the id the latest registration answer gave.
        Service registered = AppContainer.getInstance().serviceManager().findByName(service.name);
        Service known = registered != null ? registered : service;
        return new AbstractMap.SimpleImmutableEntry<>(known.name, known.getId() != 0 ? known.stringId() : null);
    }
}
