package eligibility

import app.trial.TrialStatus
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse

/** The server's answer as the hub's trial status; the premium plan is never offered as a trial here. */
class EligibilityResultMapper(private val delegate: TrialEligibilityDelegate) : (TrialEligibilityResponse) -> TrialStatus {
    override fun invoke(response: TrialEligibilityResponse): TrialStatus = TrialStatus(response.eligible, false)
}
