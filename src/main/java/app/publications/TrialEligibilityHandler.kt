package app.publications

import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse

/**
 * Answer of the trial eligibility request made for a "trial_path" argument: the details path and
 * the try path both open the free trial screen through the hub's events, with the eligibility the
 * server gave. Any other path shows nothing.
 */
class TrialEligibilityHandler(
    private val trialPath: String,
    private val fragment: PublicationsFragment,
) : (TrialEligibilityResponse) -> Unit {
    override fun invoke(response: TrialEligibilityResponse) {
        // Paths match ignoring case.
        if (trialPath.equals("premiumtrial-details", true) || trialPath.equals("premiumtrial-try", true)) {
            fragment.viewModel.sendEvent(PublicationsHubEvent.OpenFreeTrial(response.eligible, true))
        }
    }
}
