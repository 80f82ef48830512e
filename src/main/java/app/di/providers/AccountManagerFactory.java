package app.di.providers;

import android.content.Context;

public final class AccountManagerFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<AppConfiguration> configurationProvider;
    public final javax.inject.Provider<ServiceStore> serviceStoreProvider;

    public AccountManagerFactory(dagger.internal.Factory context, dagger.internal.Factory database, dagger.internal.Factory creationExtras) {
        this.contextProvider = context;
        this.configurationProvider = database;
        this.serviceStoreProvider = creationExtras;
    }

    /**
     * Builds a new AccountSession per call and resolves all three providers each time. Argument
     * order is context, configuration, service store.
     */
    @Override
    public Object get() {
        return new AccountSession(this.contextProvider.get(), this.configurationProvider.get(), this.serviceStoreProvider.get());
    }
}
