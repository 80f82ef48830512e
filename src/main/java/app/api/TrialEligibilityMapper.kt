/*
 * Deserializes a trial eligibility response with Gson. When a service was given, it also stores
 * the response on that service before returning it.
 */
package app.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service

class TrialEligibilityMapper(
    val service: Service?
) : Function1<Any?, Any?> {

    override fun invoke(it: Any?): Any? {
        val json = it as JsonElement
        val response = Gson().fromJson(json, TrialEligibilityResponse::class.java)
        // With a null service only the parsed response is returned.
        if (service != null) {
            service.trialEligibility = response
        }
        return response
    }
}
