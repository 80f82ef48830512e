/*
 * Maps publications to a search result under the given filter. Each publication's folder is looked
 * up in the manager's catalog, and folders with no newspaper are dropped. The list is wrapped as a
 * success without more pages, and the other result lists are empty.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.common.Resource
import fl.Publication

internal class FilteredPublicationsMapper(
    private val filter: NewspaperFilter,
    private val viewModel: PublicationsSearchManager
) : (List<Publication>) -> PublicationsSearchResult {
    override fun invoke(publications: List<Publication>): PublicationsSearchResult {
        val newspapers = publications.mapNotNull {
            val catalog = viewModel.catalog
            catalog.getNewspaper(null, it.folder)
        }

        return PublicationsSearchResult(
            filter, Resource.ResourceSuccess(newspapers, false),
            emptyList(), emptyList(), emptyList(), null, null
        )
    }
}
