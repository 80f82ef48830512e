package app.publications2

import app.common.Resource

/** A failed quick search keeps what was shown and offers a retry. */
internal class FilterErrorHandler(
    private val viewModel: PublicationsSearchViewModel
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.filterLiveData.value = Resource.toError(viewModel.filterLiveData.value, error.message ?: "", true)
    }
}
