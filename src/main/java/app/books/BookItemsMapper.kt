package app.books

import app.blocks.ContentBlockParser
import com.google.gson.JsonArray
import io.reactivex.functions.Function
import lq.Article

/**
 * Kind 1 appends the related stories kept beside the cached home feed (blocks in the feed's own
 * shape) to the feed's rows; a block that does not parse is left out.
 */
class BookItemsMapper(private val kind: Int, private val owner: Any) : Function<Any, Any> {
    override fun apply(input: Any): Any {
        check(kind == 1) { "Unknown kind $kind" }
        val relatedStories = owner as JsonArray
        @Suppress("UNCHECKED_CAST")
        val rows = ArrayList(input as List<Article>)
        for (element in relatedStories) {
            val row = try {
                ContentBlockParser.parseBlock(element.asJsonObject, false)
            } catch (e: RuntimeException) {
                null
            }
            if (row != null) {
                rows.add(row)
            }
        }
        return rows
    }
}
