package app.client.shared.base.controllers

import app.client.shared.base.core.events.ServiceListUpdatedEvent
import app.client.shared.base.trial.TrialDialog
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse
import events.EventBus
import io.reactivex.functions.Consumer

/**
 * The end of a trial the store page started (from the handler of its trial check): a started
 * trial changes what the services may read, so the store is told its service list changed and
 * loads the services again.
 */
class TrialCallback(private val source: Consumer<TrialEligibilityResponse>) : TrialDialog.Callback {
    override fun onTrialFinished() {
        EventBus.post(ServiceListUpdatedEvent())
    }
}
