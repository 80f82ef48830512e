/*
 * Each get() builds a new object and returns it as a plain Object, so callers must cast it. Which
 * object comes back depends only on whether the constructor left the second provider null.
 */
package app.factories;

import app.caching.CacheManager;
import app.core.CoreModule;
import app.di.providers.AppConfiguration;
import app.di.providers.CacheStore;
import app.sponsor.SponsorService;
import app.sync.DataSyncViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * One factory class for two bindings, told apart by the constructor used: (cache store,
 * configuration) builds the DataSyncViewModel; (CoreModule, cache manager) builds the SponsorService.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoreProviderFactory implements Factory {
    // Holds the cache store provider in the view-model form and the cache manager provider in the
    // sponsor form.
    private final Provider first;
    private final Provider second;
    private final CoreModule module;

    public CoreProviderFactory(Provider cacheStoreProvider, Provider appConfigurationProvider) {
        this.first = cacheStoreProvider;
        this.second = appConfigurationProvider;
        // Only the sponsor form keeps a module; get() does not read it in either form.
        this.module = null;
    }

    public CoreProviderFactory(CoreModule module, Provider<CacheManager> cacheManagerProvider) {
        this.module = module;
        this.first = cacheManagerProvider;
        this.second = null;
    }

    @Override
    public Object get() {
        // A null second provider marks the sponsor form, so the first constructor must not be
        // given a null configuration provider.
        if (second == null) {
            return new SponsorService((CacheManager) first.get());
        }
        return new DataSyncViewModel((CacheStore) first.get(), (AppConfiguration) second.get());
    }
}
