/*
 * Converts a tag search response into an ArrayList of Interest values. Only object entries of the
 * response's "items" array are read. Each entry needs an id above zero and a displayName, read
 * through JsonUtils with -1 and null passed as fallbacks. description and imageId may be null. A
 * non-object response, or one without items, gives an empty list.
 */
package app.mapping2

import com.google.android.gms.internal.ads.JsonUtils
import com.google.gson.JsonElement
import fl.Interest
import kotlin.Function1

class TagSearchResultMapper(val repository: TagSearchRepository) : Function1<JsonElement, Any> {

    override fun invoke(result: JsonElement): Any {
        return ArrayList<Interest>().apply {
            if (result.isJsonObject) {
                val json = result.asJsonObject
                if (json.has("items")) {
                    // has only checks that "items" is present. If it is present but not an array,
                    // asJsonArray throws, and nothing here catches it.
                    result.asJsonObject["items"].asJsonArray.forEach { el ->
                        if (el.isJsonObject) {
                            with(el.asJsonObject) {
                                val id = JsonUtils.getInt(this, "id", -1)
                                val name = JsonUtils.getString(this, "displayName", null)
                                // For example, an id of 0 or a missing displayName fails this
                                // test, so the block yields null and ?.let(::add) skips the entry.
                                if (id > 0 && name != null) {
                                    Interest(
                                        name,
                                        id,
                                        JsonUtils.getString(this, "description", null),
                                        JsonUtils.getString(this, "imageId", null),
                                    )
                                } else {
                                    null
                                }
                            }?.let(::add)
                        }
                    }
                }
            }
        }
    }
}
