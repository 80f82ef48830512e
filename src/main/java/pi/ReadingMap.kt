package pi

import java.util.Date

/**
 * What the article flow showed while the reader stayed on one range of its list: one Item per
 * article card on screen, for the reading statistics.
 */
class ReadingMap {

    val items: MutableList<Item> = ArrayList()

    /**
     * read is the share of the article's text the card showed (0..1), visibility the share of the
     * list's height the card took (0..1); selected marks the article that was opened.
     */
    class Item(
        val articleId: String,
        val read: Float,
        val visibility: Float,
        val selected: Boolean,
        val issueId: String?,
        val issueDate: Date?,
        val rawData: String?,
    )
}
