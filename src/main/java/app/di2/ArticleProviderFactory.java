/*
 * Holds the tracking module and a raw cache-manager provider. get() reads only the provider.
 */
package app.di2;

import app.caching.CacheManager;
import app.content.ArticleService;
import javax.inject.Provider;

/** Builds a new ArticleService per get(), resolving its inputs in constructor order. */
@SuppressWarnings("rawtypes")
public final class ArticleProviderFactory implements dagger.internal.Factory<ArticleService> {
    public final TrackingModule module;
    public final Provider cacheManagerProvider;

    public ArticleProviderFactory(TrackingModule module, Provider cacheManagerProvider) {
        this.module = module;
        this.cacheManagerProvider = cacheManagerProvider;
    }

    @Override
    public ArticleService get() {
        // The provider's value is cast to CacheManager, so a provider of another type throws
        // ClassCastException here, not at construction.
        return new ArticleService((CacheManager) cacheManagerProvider.get());
    }
}
