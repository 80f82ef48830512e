/*
 * Provider that builds a new RegistrationViewModel on each get call. It resolves all five deferred
 * providers at that moment and passes their values in the order analytics, app configuration,
 * cache store, app settings and service manager.
 */
package app.di;

import analytics.Analytics2;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import app.di.providers.CacheStore;
import com.evsanor.pressreader.android.core.ServiceManager;
import provision.DeferredProvider;
import javax.inject.Provider;

public final class SessionFactory implements Provider {
    /**
     * Each field's generic type, not its name, tells what it supplies; for example,
     * preferencesProvider yields AppConfiguration and configProvider yields CacheStore.
     */
    public final DeferredProvider<Analytics2> accountProvider;
    public final DeferredProvider<AppConfiguration> preferencesProvider;
    public final DeferredProvider<CacheStore> configProvider;
    public final DeferredProvider<AppSettings> storageProvider;
    public final DeferredProvider<ServiceManager> serviceProvider;

    public SessionFactory(DeferredProvider<Analytics2> accountProvider, DeferredProvider<AppConfiguration> preferencesProvider, DeferredProvider<CacheStore> configProvider, DeferredProvider<AppSettings> storageProvider, DeferredProvider<ServiceManager> serviceProvider) {
        this.accountProvider = accountProvider;
        this.preferencesProvider = preferencesProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public final Object get() {
        // Nothing here caches the view model, so every call returns a separate instance.
        return new RegistrationViewModel(this.accountProvider.get(), this.preferencesProvider.get(), this.configProvider.get(), this.storageProvider.get(), this.serviceProvider.get());
    }
}
