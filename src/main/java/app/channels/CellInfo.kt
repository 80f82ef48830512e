package app.channels

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/**
 * A row of the channels list: a title of the catalogue followed as a channel, or a header over a
 * group of them. viewType tells the adapter which cell to make (1 a title, 2 a header); id() keeps
 * a row's identity across updates of the list.
 */
sealed class CellInfo(val viewType: Int) {

    abstract fun id(): String

    data class Newspaper(val entry: CatalogEntry) : CellInfo(1) {
        override fun id(): String = entry.cid.orEmpty()
    }

    data class Header(val title: String) : CellInfo(2) {
        override fun id(): String = title
    }
}
