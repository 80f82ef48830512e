package api

import app.api.ProfileFetcher
import app.common.SubscriptionState
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object AccountRequests {
    /**
     * The account's subscription state as the server's profile gives it. The request blocks, so
     * the caller picks the scheduler.
     */
    @JvmStatic
    fun getProfile(service: Service?): Single<SubscriptionState> = Single.fromCallable { ProfileFetcher.fetch(service) }

    /** The current account's profile as the server sends it (id, nickname, isAnonymous ...). */
    @JvmStatic
    fun getUser(service: Service?): Single<JsonElement> =
        RestRequest(service, "v1/accounts/current/profile").get().subscribeOn(Schedulers.io())

    /** The account's paid credit; an answer without a balance counts as none. */
    @JvmStatic
    fun getBalance(service: Service?): Single<Double> =
        RestRequest(service, "v1/accounts/current/balance").get()
            .map { json -> json.takeIf { it.isJsonObject }?.asJsonObject?.get("balance")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0 }
            .subscribeOn(Schedulers.io())
}
