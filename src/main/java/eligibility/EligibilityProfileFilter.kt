package eligibility

import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * An anonymous profile can't start a trial, so the server is only asked for signed-in accounts;
 * the others get the default (not eligible) answer.
 */
class EligibilityProfileFilter(private val delegate: TrialEligibilityDelegate) : (JsonElement) -> Single<TrialEligibilityResponse> {
    override fun invoke(user: JsonElement): Single<TrialEligibilityResponse> {
        val anonymous = user.isJsonObject && user.asJsonObject.get("isAnonymous")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: true
        return if (anonymous) Single.just(TrialEligibilityResponse()) else delegate.fetchEligibility()
    }
}
