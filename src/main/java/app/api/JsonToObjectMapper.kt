/*
 * Deserializes a JsonElement into an ImageSizeInfo with a new Gson instance on each call.
 */
package app.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import app.catalog.ImageSizeInfo

object JsonToObjectMapper : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        val json = it as JsonElement
        return Gson().fromJson(json, ImageSizeInfo::class.java)
    }
}
