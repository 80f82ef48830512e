package app.api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/** A reader's profile's requests for RxJava 2 chains (ProfileLoader). */
object ProfileRequests {

    /** The collections the profile holds, as the server lists them (as CollectionsApi reads them). */
    @JvmStatic
    fun fetch(service: Service, profileId: String?): Single<JsonElement> =
        ApiRequest(service, "collections/").apply { addParam("profileId", profileId) }.get()
}
