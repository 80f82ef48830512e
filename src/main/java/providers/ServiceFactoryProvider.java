/*
 * Dependency provider that builds a new ServiceFactory on every get call from six deferred
 * providers: configuration, app settings, the service manager, service status manager, service
 * reachability and analytics.
 */
package providers;

import analytics.Analytics2;

import app.books.ServiceStatusManager;

import app.common.ServiceReachability;

import app.component.AppComponent;

import app.di.providers.AppSettings;

import com.evsanor.pressreader.android.core.ServiceManager;

import config.Configuration;
import config.ConfigurationProvider;

import inject.Provider;

import provision.DeferredProvider;

public final class ServiceFactoryProvider implements Provider {
    public final DeferredProvider<Configuration> configProvider;
    public final DeferredProvider<AppSettings> sessionProvider;
    public final DeferredProvider<ServiceManager> accountProvider;
    public final DeferredProvider<ServiceStatusManager> databaseProvider;
    public final DeferredProvider<ServiceReachability> settingsProvider;
    public final DeferredProvider<Analytics2> analyticsProvider;

    /**
     * Two slots take concrete provider types, ConfigurationProvider and SettingsProvider, and
     * store them in DeferredProvider fields. Those types must therefore be DeferredProviders of
     * Configuration and ServiceStatusManager.
     */
    public ServiceFactoryProvider(ConfigurationProvider configProvider, Provider sessionProvider, Provider accountProvider, AppComponent.AppComponentImpl.SettingsProvider databaseProvider, Provider settingsProvider, Provider analyticsProvider) {
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.accountProvider = accountProvider;
        this.databaseProvider = databaseProvider;
        this.settingsProvider = settingsProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public Object get() {
        // Dependencies are resolved only when get runs, in field order, so creating this provider
        // creates none of them.
        Configuration configProvider = this.configProvider.get();
        AppSettings sessionProvider = this.sessionProvider.get();
        ServiceManager accountProvider = this.accountProvider.get();
        ServiceStatusManager databaseProvider = this.databaseProvider.get();
        ServiceReachability settingsProvider = this.settingsProvider.get();
        Analytics2 analyticsProvider = this.analyticsProvider.get();
        // Each call yields a separate ServiceFactory; the providers decide whether its
        // dependencies are shared.
        return new ServiceFactory(configProvider, sessionProvider, accountProvider, databaseProvider, settingsProvider, analyticsProvider);
    }
}
