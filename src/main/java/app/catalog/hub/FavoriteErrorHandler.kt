/*
 * On a failed favorite request, restores the favorite status from the catalog entry and shows the
 * server contact error.
 */
package app.catalog.hub

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

internal class FavoriteErrorHandler(private val owner: PublicationDetailsViewModel, private val catalog: CatalogEntry) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // A null referenceId becomes an empty string.
        owner.favoriteStatus.value = FavoriteStatus(catalog.favorite, catalog.referenceId ?: "", false)
        owner.errorMessage.value = owner.resourcesManager.getString(R.string.error_contacting_server)
    }
}
