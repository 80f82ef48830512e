package app.catalog.items

import app.issue.parse.MyLibraryItem

/**
 * Posted by a library cell in edit mode: the list adds the item to its selection when select is
 * true and removes it otherwise.
 */
class OpenItemAction(val item: MyLibraryItem, val select: Boolean)
