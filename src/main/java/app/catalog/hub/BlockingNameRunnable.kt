/*
 * When the view model has a catalog id, blocks on the thumbnail lookup for its service and stores
 * the String result as its name.
 */
package app.catalog.hub

import app.api.ImageSources
import io.reactivex.functions.Action

class BlockingNameRunnable(private val feedViewModel: PublicationDetailsViewModel) :
    Action {
    override fun run() {
        if (feedViewModel.getCatalogId() != null) {
            feedViewModel.name =
                ImageSources.getThumbnailUrls(feedViewModel.service)
                    .blockingGet() as String
        }
    }
}
