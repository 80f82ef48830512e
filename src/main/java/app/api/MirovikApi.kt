package app.api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import mirovik.HotSpot

/**
 * The server's hot-spot (location-sponsored access) calls, REST form of ApiRequest:
 * the hot spots near a location, access to one hot spot's service, and the device's opt-out.
 */
object MirovikApi {

    /**
     * GET hotspots?latitude=&longitude= : the hot spots near the location,
     * `[{"id", "name", "industry", "latitude", "longitude", "radius"}]`; a server without the
     * feature (404) lists none.
     */
    @JvmStatic
    fun getHotSpots(service: Service?, latitude: Double, longitude: Double): Single<List<HotSpot>> {
        val request = ApiRequest(service, "hotspots")
        request.addParam("latitude", latitude.toString())
        request.addParam("longitude", longitude.toString())
        request.tolerateNotFound = true
        // The list depends on where the device stands, so an earlier answer is never reused.
        request.useCache = false
        return request.get().map { json -> parseHotSpots(json) }
    }

    /**
     * POST hotspots/{id}/access with the device's position: the server checks that the position
     * lies in the hot spot and answers `{"granted": true|false, "token": "..."}`. The token is
     * what the service's content is then opened with.
     */
    @JvmStatic
    fun requestAccess(service: Service?, hotSpot: HotSpot, latitude: Double, longitude: Double): Single<Access> {
        val request = ApiRequest(service, "hotspots/" + hotSpot.hotspotId + "/access")
        val body = JsonObject()
        body.addProperty("latitude", latitude)
        body.addProperty("longitude", longitude)
        request.setBody(body.toString())
        request.useCache = false
        return request.post().map { json ->
            val answer = if (json.isJsonObject) json.asJsonObject else JsonObject()
            Access(
                answer.get("granted")?.takeIf { !it.isJsonNull }?.asBoolean ?: false,
                answer.get("token")?.takeIf { !it.isJsonNull }?.asString
            )
        }
    }

    /**
     * POST hotspots/optout `{"optOut": true|false}`: whether the device takes part in hot-spot
     * access at all. Without a service the request goes to the current server with no account.
     */
    @JvmStatic
    @JvmOverloads
    fun setOptOut(optOut: Boolean, service: Service? = null): Completable {
        val request = ApiRequest(service, "hotspots/optout")
        val body = JsonObject()
        body.addProperty("optOut", optOut)
        request.setBody(body.toString())
        return request.post().ignoreElement()
    }

    private fun parseHotSpots(json: JsonElement): List<HotSpot> {
        if (!json.isJsonArray) {
            return emptyList()
        }
        val result = ArrayList<HotSpot>()
        for (item in json.asJsonArray) {
            if (!item.isJsonObject) {
                continue
            }
            val spot = item.asJsonObject
            result.add(
                HotSpot(
                    spot.string("id"),
                    spot.string("name"),
                    spot.string("industry"),
                    spot.number("latitude"),
                    spot.number("longitude"),
                    spot.number("radius")
                )
            )
        }
        return result
    }

    private fun JsonObject.string(name: String): String? =
        get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.number(name: String): Double =
        get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0

    /** The server's answer to an access request. */
    class Access(@JvmField val granted: Boolean, @JvmField val token: String?)
}
