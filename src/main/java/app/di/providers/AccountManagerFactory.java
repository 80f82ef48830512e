package app.di.providers;

import android.content.Context;

public final class AccountManagerFactory implements kv.d_2 {
    public final rw.a_2<Context> contextProvider;
    public final rw.a_2<AppConfiguration> configurationProvider;
    public final rw.a_2<ServiceStore> serviceStoreProvider;

    public AccountManagerFactory(kv.d_2 context, kv.d_2 database, kv.d_2 creationExtras) {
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
