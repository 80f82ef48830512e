/*
 * Success callback for a first publications page. It writes only while state still equals its
 * Empty request, and flags more pages when exactly FULL_PAGE_SIZE newspapers came back: 18 gives
 * true, while 17 or a null list gives false.
 */
package app.publications2

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.common.Resource

internal class FullPageCheckHandler(
    private val viewModel: PublicationsSearchManager,
    private val request: Resource.Empty<PublicationsSearchResult>
) : (PublicationsSearchResult) -> Unit {
    override fun invoke(result: PublicationsSearchResult) {
        if (viewModel.state.value == request) {
            val hasMore = result.newspapers.data?.size == PublicationsSearchManager.FULL_PAGE_SIZE
            viewModel.state.value = Resource.ResourceSuccess(result, hasMore)
        }
    }
}
