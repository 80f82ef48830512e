/*
 * Narrows a category list to the newspapers matching the held NewspaperFilter's options, leaving
 * all the matching to CatalogFilters.filterNewspapers.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.catalog.Category

class NewspaperListFilter(
    private val filter: NewspaperFilter
) : (List<Category>) -> List<Category> {
    override fun invoke(
        newspapersList: List<Category>
    ): List<Category> {
        return CatalogFilters.filterNewspapers(
            newspapersList,
            filter.options,
            2
        )
    }
}
