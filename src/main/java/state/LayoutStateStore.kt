package state

import app.issue.parse.LibraryIssue

/**
 * Parsed layouts kept on the items. An activation may bring a new layout version, so the item's
 * parsed layout is dropped before it and read again when the issue opens.
 */
object LayoutStateStore {
    @JvmStatic
    fun reset(item: LibraryIssue) {
        item.release()
    }
}
