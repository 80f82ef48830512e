/*
 * Error callback for a publications search. While state still equals the request, it becomes an
 * error copy of itself with an empty message. Otherwise a newer search owns state and it stays
 * untouched.
 */
package app.publications2

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.common.Resource

internal class PublicationsErrorHandler(
    private val viewModel: PublicationsSearchManager,
    private val request: Resource<PublicationsSearchResult>?
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        if (viewModel.state.value == request) {
            viewModel.state.value =
                viewModel.state.value?.let { Resource.copyWithError(it, "", true) }
        }
    }
}
