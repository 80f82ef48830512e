package articles

import app.issue.parse.MyLibraryItem
import java.io.File

/**
 * Article texts of a library item kept on the device for offline reading, in the item's data
 * folder.
 */
object ArticleCache {
    private const val FOLDER = "articles"

    /** Drops the item's cached articles; called when the item is deleted. */
    @JvmStatic
    fun clear(item: MyLibraryItem) {
        File(item.getDataDirectory(false), FOLDER).deleteRecursively()
    }
}
