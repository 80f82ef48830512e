/*
 * Dagger factory for the API client: each get() asks the provider for a cache manager and wraps it
 * in a new ApiClient, so nothing is built until the graph first asks.
 */
package app.factories;

import app.caching.CacheManager;
import app.client.ApiClient;
import app.core.CoreModule;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the API client over the graph's (scoped) cache manager. */
public final class ApiClientFactory implements Factory<ApiClient> {
    public final CoreModule module;
    public final Provider<CacheManager> cacheManagerProvider;

    public ApiClientFactory(CoreModule module, Provider<CacheManager> cacheManagerProvider) {
        this.module = module;
        this.cacheManagerProvider = cacheManagerProvider;
    }

    @Override
    public ApiClient get() {
        // The provider is read on every call, not once in the constructor.
        return new ApiClient(cacheManagerProvider.get());
    }
}
