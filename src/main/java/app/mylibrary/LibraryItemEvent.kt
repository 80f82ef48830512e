package app.mylibrary

import app.issue.parse.ActionListener

/**
 * Posted when a library item changed; cells showing the item redraw.
 */
class LibraryItemEvent(val item: ActionListener, val type: Type) {
    enum class Type { Added, Changed, Removed }
}
