/*
 * Dagger factory that uses one set of three providers to build either an ArticleFilter (mode 0) or
 * an ArticleFeedFilter (any other mode). The providers supply a configuration, app settings and
 * analytics. Both branches read them in the same order, and each get() builds a new object.
 */
package articles;

import fm.ArticleFeedFilter;

import analytics.Analytics2;

import javax.inject.Provider;

import app.di.providers.AppConfiguration;

import app.di.providers.AppSettings;

public final class ArticleProviderFactory implements dagger.internal.Factory {
    public final int mode;
    public final Provider repository;
    public final Provider service;
    public final Provider analytics;

    /**
     * The mode is the last parameter. The three providers are stored as repository, service and
     * analytics, and must yield AppConfiguration, AppSettings and Analytics2 in that order.
     */
    public ArticleProviderFactory(dagger.internal.Factory provider, dagger.internal.Factory provider2, dagger.internal.Factory provider3, int i) {
        this.mode = i;
        this.repository = provider;
        this.service = provider2;
        this.analytics = provider3;
    }

    @Override
    public final Object get() {
        int i = this.mode;
        Provider deferredProvider = this.analytics;
        Provider deferredProvider2 = this.service;
        Provider deferredProvider3 = this.repository;
        // Only mode 0 selects ArticleFilter; any other value, negative ones included, takes the
        // default branch.
        switch (i) {
            case 0:
                AppConfiguration accountRepository = (AppConfiguration) deferredProvider3.get();
                AppSettings appSettings = (AppSettings) deferredProvider2.get();
                Analytics2 appSettings2 = (Analytics2) deferredProvider.get();
                return new ArticleFilter(accountRepository, appSettings, appSettings2);
            default:
                AppConfiguration accountRepository2 = (AppConfiguration) deferredProvider3.get();
                AppSettings appSettings3 = (AppSettings) deferredProvider2.get();
                Analytics2 appSettings4 = (Analytics2) deferredProvider.get();
                return new ArticleFeedFilter(accountRepository2, appSettings3, appSettings4);
        }
    }
}
