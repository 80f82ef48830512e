/*
 * Maps a newspaper's collection list to a pair of its cid and whether any collection has the id
 * latest-news. An empty list gives false, and every element is cast to Collection.
 */
package app.api

import app.collections.CollectionList
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

internal class LatestNewsChecker(
    private val newspaper: CatalogEntry
) : (CollectionList) -> Any {
    override fun invoke(collections: CollectionList): Any {
        val cid = newspaper.cid
        val hasLatestNews = collections.any { entry ->
            (entry as Collection).id == "latest-news"
        }
        return Pair<Any?, Any?>(cid, hasLatestNews)
    }
}
