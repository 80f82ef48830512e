package zippers

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.Newspaper
import io.reactivex.functions.BiFunction

/**
 * Joins the latest-items answer with the read-issues update: the parsed catalogue entries become
 * the Newspaper rows the catalogue stores; the second value only had to complete.
 */
class ListsZipper : BiFunction<Any, Any, List<Newspaper>> {
    override fun apply(items: Any, readIssues: Any): List<Newspaper> {
        val result = ArrayList<Newspaper>()
        for (item in items as List<*>) {
            when (item) {
                is Newspaper -> result.add(item)
                is CatalogEntry -> result.add(Newspaper().apply {
                    cid = item.cid
                    dateLatest = item.date
                    dateActivated = item.activatedDate
                    issueVersion = item.issueVersion
                    expungeVersion = item.expungeVersion
                    layoutVersion = item.layoutVersion
                    radioDisabled = item.soundDisabled
                    previewWidth = item.width
                    previewHeight = item.height
                })
            }
        }
        return result
    }
}
