/*
 * Sets the hub's search query from a blocking thumbnail lookup on its current service, then loads
 * the hub categories.
 */
package app.catalog.hub

import app.api.ImageSources
import io.reactivex.functions.Action

internal class BooksAvailabilityRunnable(
    private val viewModel: PublicationsHubViewModel,
    private val booksAvailable: Boolean,
) : Action {
    override fun run() {
        if (viewModel.currentService != null) {
            viewModel.searchQuery =
                ImageSources.getThumbnailUrls(
                    viewModel.currentService
                ).blockingGet() as String?
        }
        // Runs even without a current service, so categories load either way with the captured
        // books flag.
        PublicationsHubViewModel.loadCategories(
            viewModel,
            booksAvailable,
        )
    }
}
