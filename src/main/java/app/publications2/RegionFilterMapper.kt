/*
 * Narrows a fetched catalog list with CatalogFilters.filterList, using the filter type of the
 * NewspaperFilter given at construction and always passing 2 as the third argument.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class RegionFilterMapper(
    val filter: NewspaperFilter
) : Function1<List<CatalogEntry>, List<CatalogEntry>> {
    override fun invoke(list: List<CatalogEntry>): List<CatalogEntry> {
        return CatalogFilters.filterList(
            list,
            filter.filterType,
            2,
        )
    }
}
