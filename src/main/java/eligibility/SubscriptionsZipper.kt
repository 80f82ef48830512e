package eligibility

import app.trial.TrialStatus
import com.google.gson.JsonArray

/** An account that already holds a subscription is offered no trial. */
object SubscriptionsZipper : (TrialStatus, JsonArray) -> TrialStatus {
    override fun invoke(status: TrialStatus, subscriptions: JsonArray): TrialStatus =
        TrialStatus(status.eligible && subscriptions.size() == 0, status.isPremium)
}
