package app.publications2

import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * Publishes the publications found for the typed text, tagged with the search manager's filter.
 * The quick search brings no facets, so those lists stay empty.
 */
internal class FilterSuccessHandler(
    private val viewModel: PublicationsSearchViewModel
) : (List<CatalogEntry>) -> Unit {
    override fun invoke(entries: List<CatalogEntry>) {
        // The value setter has to run on the main thread.
        viewModel.filterLiveData.value = Resource.ResourceSuccess(
            PublicationsSearchResult(
                viewModel.publicationsSearchRepository.filter,
                Resource.ResourceSuccess(entries, false),
                emptyList(), emptyList(), emptyList(), null, null
            ),
            false
        )
    }
}
