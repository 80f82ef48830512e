/*
 * Marks the details view model as loaded, then publishes the given catalog entries as a successful
 * search result flagged false.
 */
package app.catalog.hub

import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

class MarkLoadedAction(
    private val viewModel: PublicationDetailsViewModel,
    private val catalogEntries: List<CatalogEntry>
) : Function0<Unit> {
    override fun invoke() {
        viewModel.loadState.set(true)
        viewModel.searchState.value = Resource.Success(catalogEntries, false)
    }
}
