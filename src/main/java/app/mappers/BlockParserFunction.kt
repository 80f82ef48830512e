package app.mappers

import app.blocks.ContentBlockParser
import com.google.gson.JsonArray
import io.reactivex.functions.Function
import lq.Article
import timber.log.Timber

/**
 * Kind 2 parses each entry of a JSON array into a feed row with the owner's ContentBlockParser;
 * an entry that does not parse is logged and left out.
 */
class BlockParserFunction(private val kind: Int, private val owner: Any) : Function<Any, List<Article>> {
    override fun apply(input: Any): List<Article> {
        check(kind == 2) { "Unknown kind $kind" }
        check(owner is ContentBlockParser)
        val rows = ArrayList<Article>()
        for (element in input as JsonArray) {
            try {
                ContentBlockParser.parseBlock(element.asJsonObject, false)?.let { rows.add(it) }
            } catch (e: RuntimeException) {
                Timber.e(e)
            }
        }
        return rows
    }
}
