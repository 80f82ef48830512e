package pi

import com.google.gson.JsonObject

/**
 * One article of a reading-map statistics batch, as ReadingMap.Item holds it, in the form the
 * batch is stored in.
 */
class StatsEntry(
    val articleId: String,
    val read: Float,
    val visibility: Float,
    val selected: Boolean,
) {

    fun toJson(): JsonObject = JsonObject().apply {
        addProperty("articleId", articleId)
        addProperty("read", read)
        addProperty("visibility", visibility)
        addProperty("selected", selected)
    }
}
