/*
 * Maps a JSON element to a CollectionList. Gson's asJsonArray throws when the element is not an
 * array.
 */
package app.catalog3

import app.collections.CollectionList
import com.google.gson.JsonElement

class JsonArrayMapper : (JsonElement) -> CollectionList {

    companion object {
        val instance = JsonArrayMapper()
    }

    override fun invoke(json: JsonElement) = CollectionList.fromJsonArray(json.asJsonArray)
}
