/*
 * Dagger factory that builds a new ServiceViewModel on each get(), taking the service manager from
 * the provider at that moment rather than at construction.
 */
package app.services;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

/** Builds a new ServiceViewModel per get() from the component's service manager. */
@SuppressWarnings("rawtypes")
public final class ServiceViewModelFactory implements dagger.internal.Factory {
    public final Provider serviceManagerProvider;

    public ServiceViewModelFactory(Provider serviceManagerProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public Object get() {
        // A provider that yields another type fails here on the cast.
        return new ServiceViewModel((ServiceManager) serviceManagerProvider.get());
    }
}
