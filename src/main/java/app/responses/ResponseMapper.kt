package app.responses

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * Takes the "Articles" array out of an articles/GetItems answer; an answer without one gives an
 * empty array, so the search page shows no rows rather than failing.
 */
class ResponseMapper : Function<JsonElement, JsonArray> {
    override fun apply(response: JsonElement): JsonArray {
        val articles = response.asJsonObject.get("Articles")
        return if (articles != null && articles.isJsonArray) articles.asJsonArray else JsonArray()
    }
}
