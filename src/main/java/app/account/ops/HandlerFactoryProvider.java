/*
 * Dependency provider that builds a new DeviceAuthorizationManager on every get call. It passes
 * the manager app settings, a cache store, the service manager and an account settings migration
 * context, each taken from one of four deferred providers.
 */
package app.account.ops;

import app.ralnetia.AccountSettingsMigrationContext;

import app.di.providers.AppSettings;

import app.di.providers.CacheStore;


import com.evsanor.pressreader.android.core.ServiceManager;

import inject.Provider;

import provision.DeferredProvider;

public final class HandlerFactoryProvider implements Provider {
    public final DeferredProvider<AppSettings> sessionProvider;
    public final DeferredProvider<CacheStore> trackerProvider;
    public final DeferredProvider<ServiceManager> accountProvider;
    public final DeferredProvider<AccountSettingsMigrationContext> handlerProvider;

    public HandlerFactoryProvider(Provider sessionProvider, Provider trackerProvider, Provider accountProvider, Provider handlerProvider) {
        this.sessionProvider = sessionProvider;
        this.trackerProvider = trackerProvider;
        this.accountProvider = accountProvider;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public Object get() {
        // Dependencies are fetched only when get runs, in constructor argument order, so
        // constructing this provider creates none of them; each call returns a separate manager.
        AppSettings sessionProvider = this.sessionProvider.get();
        CacheStore trackerProvider = this.trackerProvider.get();
        ServiceManager accountProvider = this.accountProvider.get();
        AccountSettingsMigrationContext handlerProvider = this.handlerProvider.get();
        return new DeviceAuthorizationManager(sessionProvider, trackerProvider, accountProvider, handlerProvider);
    }
}
