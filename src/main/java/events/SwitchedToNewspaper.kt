package events

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/** Posted after a publication was followed or unfollowed; its entry carries the new flag. */
class SwitchedToNewspaper(val newspaper: CatalogEntry)
