/*
 * Turns a trial status into an OpenFreeTrial event with its eligibility and premium flags, sent
 * through the view model; a null status throws.
 */
package app.catalog.hub

import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import app.trial.TrialStatus

class PostFlowLambda(private val viewModel: PublicationsHubViewModel) : Function1<TrialStatus?, Unit> {
    override fun invoke(trialStatus: TrialStatus?) {
        viewModel.sendEvent(PublicationsHubEvent.OpenFreeTrial(trialStatus!!.eligible, trialStatus.isPremium))
    }
}
