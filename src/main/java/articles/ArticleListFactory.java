/*
 * Dagger factory that creates a new ArticlePresenter on each get() from four providers: service
 * reachability, preferences, app configuration and an ArticleFilter. The constructor takes raw
 * dagger factories and assigns them by position to typed fields, so the order of its arguments
 * fixes their types.
 */
package articles;

import ek.Preferences;

import app.common.ServiceReachability;

import javax.inject.Provider;

import app.di.providers.AppConfiguration;

public final class ArticleListFactory implements dagger.internal.Factory {
    public final Provider<ServiceReachability> listProvider;
    public final Provider<Preferences> preferences;
    public final Provider<AppConfiguration> repository;
    public final Provider<ArticleFilter> articleFactory;

    public ArticleListFactory(dagger.internal.Factory provider, dagger.internal.Factory provider2, dagger.internal.Factory provider3, dagger.internal.Factory provider4) {
        this.listProvider = provider;
        this.preferences = provider2;
        this.repository = provider3;
        this.articleFactory = provider4;
    }

    @Override
    public final Object get() {
        ServiceReachability articleListProvider = this.listProvider.get();
        Preferences appSettings = this.preferences.get();
        AppConfiguration accountRepository = this.repository.get();
        ArticleFilter articleFactory = this.articleFactory.get();
        // Presenter arguments follow the constructor parameter order.
        return new ArticlePresenter(articleListProvider, appSettings, accountRepository, articleFactory);
    }
}
