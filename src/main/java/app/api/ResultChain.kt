package app.api

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.Completable
import kj.NewspaperProvider

/**
 * Marks publications as the user's own ("my newspapers") in a service's catalogue. Callers create
 * one per action and subscribe on a background scheduler, so each call is a deferred Completable.
 */
class ResultChain {

    /** The catalogue the entries are looked up in (a null service there means the current one). */
    val repository: NewspaperProvider get() = AppContainer.getInstance().catalog()

    /** Sets the flag on the service's catalogue entry for cid; an unknown cid changes nothing. */
    fun updatePublication(service: Service?, cid: String?, favorite: Boolean): Completable =
        Completable.fromAction {
            repository.findNewspaper(service, cid)?.setFavorite(favorite)
        }

    /** The entry the caller holds gets the flag too, even when the catalogue keeps another copy. */
    fun updateFavorite(service: Service?, entry: CatalogEntry, favorite: Boolean): Completable =
        Completable.fromAction { entry.setFavorite(favorite) }
            .andThen(updatePublication(service, entry.cid, favorite))

    /** By the publication's cid (a holder that only keeps the id). */
    fun updateFavorite(service: Service?, cid: String?, favorite: Boolean): Completable =
        updatePublication(service, cid, favorite)
}
