/*
 * Holds three untyped providers and asks each one for a value on every get(), so no manager or
 * input is cached here.
 */
package app.paywall;

import analytics.AnalyticsTracker;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import javax.inject.Provider;

/** Builds a new PaywallManager per get(), resolving its inputs in constructor order. */
@SuppressWarnings("rawtypes")
public final class PaywallManagerFactory implements dagger.internal.Factory<PaywallManager> {
    /**
     * The raw Provider fields leave the type each must supply to the casts in get().
     */
    public final Provider appSettingsProvider;
    public final Provider analyticsTrackerProvider;
    public final Provider appConfigurationProvider;

    public PaywallManagerFactory(Provider appSettingsProvider, Provider analyticsTrackerProvider, Provider appConfigurationProvider) {
        this.appSettingsProvider = appSettingsProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public PaywallManager get() {
        // A provider that returns the wrong type fails here with a ClassCastException, not when
        // the factory is built.
        return new PaywallManager((AppSettings) appSettingsProvider.get(), (AnalyticsTracker) analyticsTrackerProvider.get(), (AppConfiguration) appConfigurationProvider.get());
    }
}
