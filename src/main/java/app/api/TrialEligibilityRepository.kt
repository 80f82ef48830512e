/*
 * Fetches trial eligibility for a service over REST as a Single that never emits an error.
 */
package app.api

import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

class TrialEligibilityRepository(val serviceManager: ServiceManager) {

    companion object {
        @JvmStatic
        fun fetchTrialEligibility(service: Service): Single<TrialEligibilityResponse> {
            val mapper = TrialEligibilityMapper(service)
            // Each successful response goes through TrialEligibilityMapper, which also stores it
            // on the service.
            return RestRequest(service, "subscriptions/trial/eligibility").get()
                .map<TrialEligibilityResponse> { mapper.invoke(it) as TrialEligibilityResponse }
                .onErrorReturnItem(TrialEligibilityResponse())
        }
    }

}
