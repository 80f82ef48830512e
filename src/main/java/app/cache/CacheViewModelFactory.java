/*
 * Supplies CacheViewModel to the dependency graph from two providers, the local publication search
 * and the app configuration. Both are read on every get() call.
 */
package app.cache;

import app.di.providers.AppConfiguration;
import app.publications2.PublicationSearchViewModel;
import javax.inject.Provider;

/** Builds a new CacheViewModel per get() from the local publication search and the configuration. */
@SuppressWarnings("rawtypes")
public final class CacheViewModelFactory implements dagger.internal.Factory {
    public final Provider localSearchProvider;
    public final Provider appConfigurationProvider;

    public CacheViewModelFactory(Provider localSearchProvider, Provider appConfigurationProvider) {
        this.localSearchProvider = localSearchProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public Object get() {
        // The raw providers are checked only by these casts at run time. A provider bound to the
        // wrong type fails here with a ClassCastException, not at injection.
        return new CacheViewModel((PublicationSearchViewModel) localSearchProvider.get(),
                (AppConfiguration) appConfigurationProvider.get());
    }
}
