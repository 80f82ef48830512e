/*
 * Injection factory that builds a new ServiceManager on every get call. It resolves its five
 * deferred providers only then, so each ServiceManager receives whatever those providers return at
 * that moment.
 */
package app.common;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.di.providers.AppConfiguration;
import app.di.providers.CacheStore;
import app.factory.CacheFactory;
import app.inject.Factory;
import provision.DeferredProvider;

public final class CoreServiceFactory implements Factory {
    public final DeferredProvider<AppConfiguration> appProvider;
    public final DeferredProvider<CacheStore> cacheProvider;
    public final DeferredProvider<RadioFragment> contextProvider;
    public final DeferredProvider<CacheFactory> sessionProvider;
    public final DeferredProvider<Context> userProvider;

    public CoreServiceFactory(Factory userProvider, Factory contextProvider, Factory cacheProvider, Factory appProvider, Factory sessionProvider) {
        this.userProvider = userProvider;
        this.contextProvider = contextProvider;
        this.cacheProvider = cacheProvider;
        this.appProvider = appProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public final Object get() {
        // Arguments go in the order Context, RadioFragment, CacheStore, AppConfiguration,
        // CacheFactory, taken from userProvider, contextProvider, cacheProvider, appProvider and
        // sessionProvider.
        return new ServiceManager(this.userProvider.get(), this.contextProvider.get(), this.cacheProvider.get(), this.appProvider.get(), this.sessionProvider.get());
    }
}
