package app.dalravan.data

import app.dalravan.model.DalraVanConfiguration
import app.dalravan.model.DalraVanTheme
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The server's sponsor calls for one hot spot, answered as JSON objects. They block, so callers
 * run them off the main thread.
 */
class DalraVanConfigurationRemoteDataSource(private val serviceManager: ServiceManager) {

    /**
     * GET hotspots/{id}/configuration :
     * `{"colors": ["#rrggbb", ...], "colorAngle": n, "textColor": "#rrggbb", "logoSvg": "<svg...", "bannerText": "..."}`
     */
    fun getConfiguration(hotspotId: String): DalraVanConfiguration {
        val json = fetch("hotspots/$hotspotId/configuration")
        return DalraVanConfiguration(
            json.get("colors")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString },
            json.get("colorAngle")?.takeIf { !it.isJsonNull }?.asInt,
            json.string("textColor"),
            json.string("logoSvg") ?: "",
            json.string("bannerText") ?: ""
        )
    }

    /** GET hotspots/{id}/theme : `{"id": "...", "name": "...", "title": "...", "message": "..."}` */
    fun getTheme(hotspotId: String): DalraVanTheme {
        val json = fetch("hotspots/$hotspotId/theme")
        return DalraVanTheme(
            json.string("id") ?: hotspotId,
            json.string("name") ?: "",
            json.string("title"),
            json.string("message") ?: ""
        )
    }

    private fun fetch(path: String): JsonObject {
        val answer: JsonElement = ApiRequest(serviceManager.getCurrentService(), path).get().blockingGet()
        return if (answer.isJsonObject) answer.asJsonObject else JsonObject()
    }

    private fun JsonObject.string(name: String): String? =
        get(name)?.takeIf { !it.isJsonNull }?.asString
}
