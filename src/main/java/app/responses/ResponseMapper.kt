package app.responses

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.functions.Function

/**
 * Takes the "Articles" array out of an articles/GetItems answer, each article as the article
 * block (type 1 with its "data") the block parser reads; an answer without one gives an empty
 * array, so the search page shows no rows rather than failing.
 */
class ResponseMapper : Function<JsonElement, JsonArray> {
    override fun apply(response: JsonElement): JsonArray {
        val articles = response.asJsonObject.get("Articles")
        val blocks = JsonArray()
        if (articles != null && articles.isJsonArray) {
            for (article in articles.asJsonArray) {
                val block = JsonObject()
                block.addProperty("type", 1)
                block.add("id", article.asJsonObject.get("Id"))
                block.add("data", article)
                blocks.add(block)
            }
        }
        return blocks
    }
}
