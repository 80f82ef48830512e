package articles;

import ek.Preferences;

import app.common.ServiceReachability;

import rw.Provider;

import app.di.providers.AppConfiguration;

/**
 * Each get builds a new ArticlePresenter from reachability, preferences, configuration and an
 * ArticleFilter, each read from its provider at that moment.
 */
public final class ArticleListFactory implements kv.d_2 {
    public final Provider<ServiceReachability> listProvider;
    public final Provider<Preferences> preferences;
    public final Provider<AppConfiguration> repository;
    public final Provider<ArticleFilter> articleFactory;

    public ArticleListFactory(kv.d_2 provider, kv.d_2 provider2, kv.d_2 provider3, kv.d_2 provider4) {
        this.listProvider = provider;
        this.preferences = provider2;
        this.repository = provider3;
        this.articleFactory = provider4;
    }

    @Override
    public final Object get() {
        // The values are passed by position and must follow the ArticlePresenter constructor
        // order.
        ServiceReachability articleListProvider = this.listProvider.get();
        Preferences appSettings = this.preferences.get();
        AppConfiguration accountRepository = this.repository.get();
        ArticleFilter articleFactory = this.articleFactory.get();
        return new ArticlePresenter(articleListProvider, appSettings, accountRepository, articleFactory);
    }
}
