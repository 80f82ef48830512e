/*
 * Dagger factory that makes a NavigationHelper from two raw providers; nothing is read from them
 * until get() is called.
 */
package app.navigation;

import app.api.TrialEligibilityRepository;
import app.common.ServiceReachability;
import javax.inject.Provider;

/** Builds a new NavigationHelper per get(), resolving its inputs in constructor order. */
@SuppressWarnings("rawtypes")
public final class NavigationHelperFactory implements dagger.internal.Factory<NavigationHelper> {
    public final Provider serviceReachabilityProvider;
    public final Provider trialEligibilityProvider;

    public NavigationHelperFactory(Provider serviceReachabilityProvider, Provider trialEligibilityProvider) {
        this.serviceReachabilityProvider = serviceReachabilityProvider;
        this.trialEligibilityProvider = trialEligibilityProvider;
    }

    @Override
    public NavigationHelper get() {
        // Each call reads both providers afresh; the casts fail with a ClassCastException when a
        // provider yields a value of another type.
        return new NavigationHelper((ServiceReachability) serviceReachabilityProvider.get(), (TrialEligibilityRepository) trialEligibilityProvider.get());
    }
}
