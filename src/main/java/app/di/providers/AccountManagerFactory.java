/*
 * Dagger factory that builds a new AccountSession on each get, using the current context,
 * configuration and service store providers.
 */
package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class AccountManagerFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<AppConfiguration> configurationProvider;
    public final Provider<ServiceStore> serviceStoreProvider;

    /**
     * The parameter names do not match the fields: database fills configurationProvider and
     * creationExtras fills serviceStoreProvider. The arguments must therefore come in the order
     * context, configuration, store.
     */
    public AccountManagerFactory(Provider context, Provider database, Provider creationExtras) {
        this.contextProvider = context;
        this.configurationProvider = database;
        this.serviceStoreProvider = creationExtras;
    }

    @Override
    public Object get() {
        return new AccountSession(this.contextProvider.get(), this.configurationProvider.get(), this.serviceStoreProvider.get());
    }
}
