package app.promo;

import app.api.TrialEligibilityRepository;
import app.di.providers.AppConfiguration;
import app.feed.FeedSource;
import app.sources.SourceRepository;
import app.themes.ThemeRepository;

/**
 * The promotions shown to the user: drawn from the feed and the content sources, offered by trial
 * eligibility, styled by the themes, switched by the app configuration.
 */
public final class PromoRepository {
    public final FeedSource feedSource;
    public final SourceRepository sourceRepository;
    public final TrialEligibilityRepository trialEligibility;
    public final ThemeRepository themeRepository;
    public final AppConfiguration appConfiguration;

    public PromoRepository(FeedSource feedSource, SourceRepository sourceRepository, TrialEligibilityRepository trialEligibility,
            ThemeRepository themeRepository, AppConfiguration appConfiguration) {
        this.feedSource = feedSource;
        this.sourceRepository = sourceRepository;
        this.trialEligibility = trialEligibility;
        this.themeRepository = themeRepository;
        this.appConfiguration = appConfiguration;
    }
}
