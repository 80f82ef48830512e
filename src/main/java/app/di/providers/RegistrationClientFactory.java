package app.di.providers;

import android.content.Context;

public final class RegistrationClientFactory implements kv.d_2 {
    public final rw.a_2<Context> contextProvider;
    public final rw.a_2<AppConfiguration> configurationProvider;
    public final rw.a_2<CacheStore> cacheStoreProvider;

    public RegistrationClientFactory(kv.d_2 context, kv.d_2 database, kv.d_2 creationExtras) {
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
