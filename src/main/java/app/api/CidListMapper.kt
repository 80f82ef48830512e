/*
 * Turns a JSON array of objects into the list of their CID strings, and any non-array into an
 * empty list.
 */
package app.api

import com.google.gson.JsonElement

object CidListMapper : (JsonElement) -> List<String> {
    override fun invoke(it: JsonElement): List<String> {
        val json = it as JsonElement
        return if (json.isJsonArray) {
            // For [{"CID":"a"},{"CID":"b"}] this gives ["a", "b"].
            json.asJsonArray.map { element -> element.asJsonObject["CID"].asString }
        } else {
            emptyList<String>()
        }
    }
}
