/*
 * Lets the dependency graph create a PromoRepository on demand: the constructor stores five raw
 * providers, and each get() call takes one value from each of them and passes those values to a
 * new PromoRepository.
 */
package app.promo;

import app.api.TrialEligibilityRepository;
import app.di.providers.AppConfiguration;
import app.feed.FeedSource;
import app.sources.SourceRepository;
import app.themes.ThemeRepository;
import javax.inject.Provider;

/** Builds the PromoRepository from its five inputs, in constructor order. */
@SuppressWarnings("rawtypes")
public final class PromoRepositoryFactory implements dagger.internal.Factory<PromoRepository> {
    /**
     * Raw providers, so nothing checks the types of their values until get() casts them.
     */
    public final Provider feedProvider;
    public final Provider sourceProvider;
    public final Provider trialEligibilityProvider;
    public final Provider themeProvider;
    public final Provider appConfigurationProvider;

    public PromoRepositoryFactory(Provider feedProvider, Provider sourceProvider, Provider trialEligibilityProvider,
            Provider themeProvider, Provider appConfigurationProvider) {
        this.feedProvider = feedProvider;
        this.sourceProvider = sourceProvider;
        this.trialEligibilityProvider = trialEligibilityProvider;
        this.themeProvider = themeProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public PromoRepository get() {
        // Each value is cast to the type of its constructor parameter; a provider giving another
        // type fails here with ClassCastException, not when the factory is built.
        return new PromoRepository((FeedSource) feedProvider.get(), (SourceRepository) sourceProvider.get(),
                (TrialEligibilityRepository) trialEligibilityProvider.get(), (ThemeRepository) themeProvider.get(),
                (AppConfiguration) appConfigurationProvider.get());
    }
}
