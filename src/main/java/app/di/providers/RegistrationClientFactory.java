package app.di.providers;

import android.content.Context;

public final class RegistrationClientFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<AppConfiguration> configurationProvider;
    public final javax.inject.Provider<CacheStore> cacheStoreProvider;

    public RegistrationClientFactory(dagger.internal.Factory context, dagger.internal.Factory database, dagger.internal.Factory creationExtras) {
        this.contextProvider = context;
        this.configurationProvider = database;
        this.cacheStoreProvider = creationExtras;
    }

    /**
     * Builds a new RegistrationClient per call and resolves all three providers each time.
     * Argument order is context, configuration, cache store.
     */
    @Override
    public Object get() {
        return new RegistrationClient(this.contextProvider.get(), this.configurationProvider.get(), this.cacheStoreProvider.get());
    }
}
