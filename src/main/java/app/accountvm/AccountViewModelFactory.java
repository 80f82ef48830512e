/*
 * Dagger-style factory: two raw providers are fixed at construction, and each get() takes one
 * value from each and passes them, cast to their expected types, to a new AccountViewModel.
 */
package app.accountvm;

import app.account.AccountViewModel;
import app.di.providers.AppConfiguration;
import app.di.providers.CacheStore;
import javax.inject.Provider;

/** Builds a new AccountViewModel per get() from the component's cache store and configuration. */
@SuppressWarnings("rawtypes")
public final class AccountViewModelFactory implements dagger.internal.Factory {
    public final Provider cacheStoreProvider;
    public final Provider appConfigurationProvider;

    public AccountViewModelFactory(Provider cacheStoreProvider, Provider appConfigurationProvider) {
        this.cacheStoreProvider = cacheStoreProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public Object get() {
        // The casts are the only type check on the raw providers, so a provider that yields
        // another type fails here with a ClassCastException.
        return new AccountViewModel((CacheStore) cacheStoreProvider.get(), (AppConfiguration) appConfigurationProvider.get());
    }
}
