package app.books

import app.search.SearchAdapter
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.functions.Function

/**
 * Writes the catalog's matching publications into the search adapter's shared results and returns
 * that object. A failed request arrives here as an empty list.
 */
class PublicationsHandler(
    // The number the suggestion filter gives each of its result handlers; it selects nothing here.
    val kind: Int,
    val owner: SearchAdapter.SearchFilter,
) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any {
        val results = owner.adapter.results
        results.state.publications = value as List<CatalogEntry>
        return results
    }
}
