/*
 * Dagger factory for the cache manager: get() pulls the context, the cache store and the Gson from
 * their providers, in that order, and passes them to a new CacheManager on every call.
 */
package app.factories;

import android.content.Context;

import com.google.gson.Gson;

import app.caching.CacheManager;
import app.core.CoreModule;
import app.di.providers.CacheStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the cache manager from the application context, the cache store and the graph's Gson. */
public final class CacheManagerFactory implements Factory<CacheManager> {
    public final CoreModule module;
    public final Provider<Context> contextProvider;
    public final Provider<CacheStore> cacheStoreProvider;
    public final Provider<Gson> gsonProvider;

    /**
     * The raw providers go into typed fields unchecked, so a provider of the wrong type only fails
     * with a ClassCastException when get() hands its value on.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CacheManagerFactory(CoreModule module, Provider contextProvider, Provider cacheStoreProvider, Provider gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.cacheStoreProvider = cacheStoreProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public CacheManager get() {
        return new CacheManager(contextProvider.get(), cacheStoreProvider.get(), gsonProvider.get());
    }
}
