/*
 * Narrows each catalog list with CatalogFilters.applyFilter, using the criteria of the filter
 * given at construction, so one mapper can be applied to every list a stream emits.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterMapper(
    private val filter: NewspaperFilter
) : (List<CatalogEntry>) -> List<CatalogEntry> {
    override fun invoke(list: List<CatalogEntry>): List<CatalogEntry> {
        return CatalogFilters.applyFilter(list, filter.criteria, 2)
    }
}
