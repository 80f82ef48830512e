package api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonArray
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object SubscriptionRequests {
    /** The current account's subscriptions; a request or server error fails the Single. */
    @JvmStatic
    fun getSubscriptions(service: Service?): Single<JsonArray> =
        RestRequest(service, "v1/accounts/current/subscriptions").get()
            .map { if (it.isJsonArray) it.asJsonArray else JsonArray() }
            .subscribeOn(Schedulers.io())
}
