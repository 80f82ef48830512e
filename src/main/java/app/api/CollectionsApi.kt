package app.api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Single

/** The collections a reader's profile holds, as the server lists them. */
object CollectionsApi {

    /** Read when subscribed; the callers pick the scheduler. */
    @JvmStatic
    fun getCollections(service: Service, profileId: String?): Single<JsonElement> = Single.fromCallable {
        ApiRequest(service, "collections/").apply { addParam("profileId", profileId) }.get().blockingGet()
    }
}
