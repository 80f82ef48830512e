/*
 * Success callback for a follow-up page. It writes only while state equals the request, and it
 * reports more pages when the merged list grew past existing. For example, 18 shown and 20 merged
 * gives true; 18 merged, or a null list counted as 0, gives false.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.common.Resource

internal class PublicationsResultHandler(
    private val viewModel: PublicationsSearchManager,
    private val request: Resource<PublicationsSearchResult>?,
    private val existing: List<CatalogEntry>
) : (PublicationsSearchResult) -> Unit {
    override fun invoke(result: PublicationsSearchResult) {
        if (viewModel.state.value == request) {
            val hasMore = result.newspapers.data?.size ?: 0 > existing.size
            viewModel.state.value = Resource.ResourceSuccess(result, hasMore)
        }
    }
}
