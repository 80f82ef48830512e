/*
 * Rx Function3 adapter that passes each JSON page, with its page count and index, to the owning
 * ContentProvider's processPage.
 */
package app.homefeed2

import com.google.gson.JsonArray

class TripleConsumer(
    private val owner: ContentProvider<*>,
) : io.reactivex.functions.Function3<JsonArray, Int, Int, Unit> {
    override fun apply(page: JsonArray, pages: Int, pageIndex: Int) {
        owner.processPage(page, pages, pageIndex)
    }
}
