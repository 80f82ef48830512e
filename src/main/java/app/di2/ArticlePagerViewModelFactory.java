/*
 * Each get() asks its five providers for their current objects. It then builds the view model from
 * them. The article filter is not passed straight in: it goes into a new AutoTranslationRepository
 * made for that view model alone.
 */
package app.di2;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

import advertising.AdvertisementViewBuilder;
import analytics.Analytics2;
import app.article.ArticlePagerViewModel;
import app.di.providers.AppConfiguration;
import articles.ArticleFilter;
import dagger.internal.Factory;
import translation.AutoTranslationRepository;

/**
 * The article pager's view model, made anew on each get(); its auto-translation reads the
 * graph's article filter.
 */
public final class ArticlePagerViewModelFactory implements Factory<ArticlePagerViewModel> {
    public final Provider<AppConfiguration> configurationProvider;
    public final Provider<ServiceManager> serviceManagerProvider;
    public final Provider<Analytics2> analyticsProvider;
    public final Provider<AdvertisementViewBuilder> advertisementProvider;
    public final Provider<ArticleFilter> articleFilterProvider;

    /**
     * The first two providers arrive raw and are stored in typed fields, which is an unchecked
     * conversion. A provider of the wrong type is not caught here; it throws ClassCastException
     * only when get() reads it.
     */
    @SuppressWarnings("unchecked")
    public ArticlePagerViewModelFactory(Provider configurationProvider, Provider serviceManagerProvider, Provider<Analytics2> analyticsProvider,
                                        Provider<AdvertisementViewBuilder> advertisementProvider, Provider<ArticleFilter> articleFilterProvider) {
        this.configurationProvider = configurationProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.analyticsProvider = analyticsProvider;
        this.advertisementProvider = advertisementProvider;
        this.articleFilterProvider = articleFilterProvider;
    }

    @Override
    public ArticlePagerViewModel get() {
        // The providers are asked in argument order, configuration first. The repository is built
        // last, so no two view models share one.
        return new ArticlePagerViewModel(configurationProvider.get(), serviceManagerProvider.get(), analyticsProvider.get(),
                advertisementProvider.get(), new AutoTranslationRepository(articleFilterProvider.get()));
    }
}
