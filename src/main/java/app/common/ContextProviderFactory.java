/*
 * Injection factory that builds a new RadioFragment on every get call, resolving its four deferred
 * providers only at that moment.
 */
package app.common;

import android.content.Context;

import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import app.di.providers.CacheStore;
import app.inject.Factory;
import provision.DeferredProvider;

public final class ContextProviderFactory implements Factory {
    public final DeferredProvider<CacheStore> appProvider;
    public final DeferredProvider<AppConfiguration> sessionProvider;
    public final DeferredProvider<Context> userProvider;
    public final DeferredProvider<AppSettings> contextProvider;

    public ContextProviderFactory(Factory userProvider, Factory contextProvider, Factory appProvider, Factory sessionProvider) {
        this.userProvider = userProvider;
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public final Object get() {
        // Arguments go in the order Context, AppSettings, CacheStore, AppConfiguration, matching
        // the generic types of userProvider, contextProvider, appProvider and sessionProvider
        // rather than the field order.
        return new RadioFragment(this.userProvider.get(), this.contextProvider.get(), this.appProvider.get(), this.sessionProvider.get());
    }
}
