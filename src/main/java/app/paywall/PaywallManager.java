package app.paywall;

import analytics.AnalyticsTracker;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;

/** The paywall's inputs: the user's settings, the analytics tracker its prompts report to, and the app configuration. */
public final class PaywallManager {
    public final AppSettings appSettings;
    public final AnalyticsTracker analyticsTracker;
    public final AppConfiguration appConfiguration;

    public PaywallManager(AppSettings appSettings, AnalyticsTracker analyticsTracker, AppConfiguration appConfiguration) {
        this.appSettings = appSettings;
        this.analyticsTracker = analyticsTracker;
        this.appConfiguration = appConfiguration;
    }
}
