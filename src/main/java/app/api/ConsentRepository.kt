package app.api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * The account's e-mail consents, kept with its notification settings. Both flags are always sent
 * together, so the server never holds a half-updated pair.
 */
object ConsentRepository {
    @JvmStatic
    fun update(service: Service, promoEnabled: Boolean, newsEnabled: Boolean): Completable {
        val body = JsonObject().apply {
            addProperty("newsdigest", newsEnabled)
            addProperty("promo", promoEnabled)
        }
        val request = ApiRequest(service, "v1/accounts/current/notificationsettings")
        request.setBody(body.toString())
        return request.post().ignoreElement().subscribeOn(Schedulers.io())
    }
}
