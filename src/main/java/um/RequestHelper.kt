package um

import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.ProfileRequest
import com.evsanor.pressreader.android.network.request.ProfileResponse
import com.evsanor.pressreader.android.network.request.Success
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import xml.XmlNode

/**
 * Sends profile commands to the service's server as XML requests. A failure is handed back as the
 * response's Error rather than failing the Single, so callers decide what a failed answer means.
 */
class RequestHelper @Inject constructor() {

    fun execute(request: ProfileRequest): Single<ProfileResponse> = Single.fromCallable {
        // The tree is built so the caller can read any element of the answer.
        val apiRequest = ApiRequest(request.command, true)
        apiRequest.body = request.filter
        val result = try {
            apiRequest.execute(request.service, null)
            Success(apiRequest.result ?: XmlNode("response"))
        } catch (e: Exception) {
            Error(e)
        }
        ProfileResponse(request, result)
    }.subscribeOn(Schedulers.io())

    companion object {
        @JvmStatic
        fun execute(helper: RequestHelper, request: ProfileRequest): Single<ProfileResponse> = helper.execute(request)
    }
}
