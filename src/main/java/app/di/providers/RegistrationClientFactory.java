/*
 * Dagger factory that builds a new RegistrationClient on each get from the context, configuration
 * and cache store providers.
 */
package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class RegistrationClientFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<AppConfiguration> configurationProvider;
    public final Provider<CacheStore> cacheStoreProvider;

    /**
     * The parameter names do not match the fields: database fills configurationProvider and
     * creationExtras fills cacheStoreProvider. The arguments must therefore come in the order
     * context, configuration, cache store.
     */
    public RegistrationClientFactory(Provider context, Provider database, Provider creationExtras) {
        this.contextProvider = context;
        this.configurationProvider = database;
        this.cacheStoreProvider = creationExtras;
    }

    @Override
    public Object get() {
        return new RegistrationClient(this.contextProvider.get(), this.configurationProvider.get(), this.cacheStoreProvider.get());
    }
}
