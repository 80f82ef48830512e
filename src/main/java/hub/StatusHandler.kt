package hub

import app.catalog.hub.PublicationsHubViewModel
import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import app.trial.TrialStatus

/**
 * The trial eligibility worked out from the profile, subscriptions and balance: the fragment is
 * asked to open the free-trial offer with it.
 */
class StatusHandler(private val viewModel: PublicationsHubViewModel) : (TrialStatus) -> Unit {
    override fun invoke(status: TrialStatus) {
        viewModel.sendEvent(PublicationsHubEvent.OpenFreeTrial(status.eligible, status.isPremium))
    }
}
