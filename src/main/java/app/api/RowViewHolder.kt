package app.api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.core.net.AuthService
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The exchange of an external sign-in's token (Piano ID's access token) for the key the service
 * signs that identity in with: the device's ticket on the service vouches for the request.
 */
object RowViewHolder {

    /** The service's sign-in ticket, "" for a service without a token. */
    @JvmStatic
    fun tokenSingle(service: Service?): Single<String> =
        Single.fromCallable { AuthService.getTicket(service, false) }.subscribeOn(Schedulers.io())

    /** The key the server gives for the provider's access token; fails with the server's refusal. */
    @JvmStatic
    fun exchangeToken(service: Service?, accessToken: String?, ticket: String): Single<String> =
        ApiRequest(service, "auth/ExchangeToken").apply {
            requiresAuth = true
            setBody(JsonObject().apply {
                addProperty("Provider", "Piano")
                addProperty("AccessToken", accessToken)
                addProperty("Ticket", ticket)
            })
        }.post().map { answer -> answer.asJsonObject.get("Key").asString }.subscribeOn(Schedulers.io())
}
