/*
 * Sends a list of in-app purchases to the server as a process-inapp-purchases profile request and
 * returns the reply as an Rx Single.
 */
package app.di.factories

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.network.request.ProfileResponse
import io.reactivex.rxjava3.core.Single
import com.evsanor.pressreader.android.network.request.ProfileRequest
import um.RequestHelper

class PurchaseProcessor(
    private val requestHelper: RequestHelper,
) {
    /**
     * purchases is placed unescaped between the tags, so "<purchase>…</purchase>" is sent as "
     * <purchases><purchase>…</purchase></purchases>".
     */
    operator fun invoke(service: Service, purchases: String): Single<ProfileResponse> {
        val request = ProfileRequest(
            service,
            "process-inapp-purchases",
            " <purchases>" + purchases + "</purchases>"
        )
        return RequestHelper.execute(requestHelper, request)
    }
}
