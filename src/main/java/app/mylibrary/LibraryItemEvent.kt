package app.mylibrary

import app.issue.parse.MyLibraryItem

/**
 * Posted when a library item changed; cells showing the item redraw.
 */
class LibraryItemEvent(val item: MyLibraryItem, val type: Type) {
    enum class Type { Added, Changed, Removed }
}
