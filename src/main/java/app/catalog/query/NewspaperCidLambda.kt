package app.catalog.query

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/** A title's cid; empty when the title has none, which CidFilterLambda then drops. */
object NewspaperCidLambda : (CatalogEntry) -> String {
    override fun invoke(entry: CatalogEntry): String = entry.cid.orEmpty()
}
