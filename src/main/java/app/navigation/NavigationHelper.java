package app.navigation;

import app.api.TrialEligibilityRepository;
import app.common.ServiceReachability;

/** Navigation decisions that depend on the reachable services and the user's trial eligibility. */
public final class NavigationHelper {
    public final ServiceReachability serviceReachability;
    public final TrialEligibilityRepository trialEligibility;

    public NavigationHelper(ServiceReachability serviceReachability, TrialEligibilityRepository trialEligibility) {
        this.serviceReachability = serviceReachability;
        this.trialEligibility = trialEligibility;
    }
}
