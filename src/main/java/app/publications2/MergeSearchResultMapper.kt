/*
 * Builds a result that appends a new page to rows already shown. Folders are resolved through the
 * catalog; unknown ones and entries already in existing are dropped, and the rest follow existing
 * in order. For example, existing [A, B] and a page resolving to [B, C] give [A, B, C]. It uses
 * the manager's current filter.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.common.Resource
import fl.Publication

internal class MergeSearchResultMapper(
    private val existing: List<CatalogEntry>,
    private val viewModel: PublicationsSearchManager
) : (List<Publication>) -> PublicationsSearchResult {
    override fun invoke(publications: List<Publication>): PublicationsSearchResult {
        val additional = publications.mapNotNull {
            val catalog = viewModel.catalog
            catalog.getNewspaper(null, it.folder)
        }
            .filter { !existing.contains(it) }

        val combined = ArrayList(existing).also { it.addAll(additional) }

        return PublicationsSearchResult(
            viewModel.filter, Resource.ResourceSuccess(combined, false),
            emptyList(), emptyList(), emptyList(), null, null
        )
    }
}
