/*
 * Builds a list of RecentlyReadDto from each element that reads cleanly. Any element whose fields
 * fail to read is logged and skipped while the loop goes on. The companion exposes one shared
 * instance, and the result is typed as Any so it can be used as a mapping function.
 */
package app.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import recent.RecentlyReadDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns a JSON array into RecentlyReadDto entries; null or non-array input yields an empty list.
 */
internal class CatalogParser : (JsonElement?) -> Any {
    companion object {
        val instance: CatalogParser = CatalogParser()
    }

    override fun invoke(json: JsonElement?): Any {
        val collection: MutableList<RecentlyReadDto> = ArrayList()
        if (json != null && json.isJsonArray()) {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // between concurrent invocations.
            val dateParser = SimpleDateFormat("yyyyMMdd", Locale.US)
            val jsonItems = json.getAsJsonArray()
            if (jsonItems != null) {
                for (i in 0 until jsonItems.size()) {
                    val item: JsonObject = jsonItems.get(i).getAsJsonObject()
                    try {
                        val cid = item.getAsJsonPrimitive("cid").getAsString()
                        var w: Int? = null
                        // w, h and d may be JSON null and then stay null. If a key is absent, get
                        // returns null and this call throws, so the catch below drops the item.
                        if (!item.get("w").isJsonNull()) {
                            w = item.getAsJsonPrimitive("w").getAsInt()
                        }
                        var h: Int? = null
                        if (!item.get("h").isJsonNull()) {
                            h = item.getAsJsonPrimitive("h").getAsInt()
                        }
                        var d: Date? = null
                        if (!item.get("d").isJsonNull()) {
                            // Hyphens are stripped first, so a value in yyyy-MM-dd form fits the
                            // yyyyMMdd pattern.
                            d = dateParser.parse(
                                item.getAsJsonPrimitive("d").getAsString().replace("-", "")
                            )
                        }
                        collection.add(RecentlyReadDto(cid, d, w, h))
                    } catch (e: Throwable) {
                        timber.log.Timber.tag("CatalogService")
                        timber.log.Timber.d(e)
                    }
                }
            }
        }
        return collection
    }
}
