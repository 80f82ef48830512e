package events

import app.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Newspaper

/**
 * Posted after a catalogue stored fresh latest-issue data of its publications.
 */
class CatalogItemsUpdated(val catalog: CatalogManager, val items: List<Newspaper>)
