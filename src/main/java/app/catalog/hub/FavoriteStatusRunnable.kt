/*
 * Runs as an Rx action that posts a favorite status to the view model, built from the captured
 * entry's favorite flag and title.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import io.reactivex.functions.Action

class FavoriteStatusRunnable(
    private val feedViewModel: PublicationDetailsViewModel,
    private val newspaperEntry: CatalogEntry,
) : Action {
    override fun run() {
        // postValue may be called from any thread; a null title is sent as an empty string.
        feedViewModel.favoriteStatus.postValue(
            FavoriteStatus(
                newspaperEntry.isFavorite,
                newspaperEntry.title ?: "",
                true,
            )
        )
    }
}
