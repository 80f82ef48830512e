package app.api

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.Completable
import kj.NewspaperProvider
import session.CurrentSession

/**
 * Marks publications as the user's own ("my newspapers") in a service's catalogue and in the
 * account's My Newspapers on the server, from which the catalogue takes the flag. Callers create
 * one per action and subscribe on a background scheduler, so each call is a deferred Completable.
 */
class ResultChain {

    /** The catalogue the entries are looked up in (a null service there means the current one). */
    val repository: NewspaperProvider get() = AppContainer.getInstance().catalog()

    /**
     * Sets the flag on the service's catalogue entry for cid (an unknown cid has none), then adds
     * cid to the account's My Newspapers or takes it off.
     */
    fun updatePublication(service: Service?, cid: String?, favorite: Boolean): Completable =
        Completable.fromAction {
            repository.findNewspaper(service, cid)?.setFavorite(favorite)
        }.andThen(Completable.defer {
            val request = ApiRequest(service ?: CurrentSession.current(),
                if (favorite) "mynewspapers/AddToMyNewspapers" else "mynewspapers/RemoveFromMyNewspapers")
            request.addParam("cid", cid)
            request.post().ignoreElement()
        })

    /** The entry the caller holds gets the flag too, even when the catalogue keeps another copy. */
    fun updateFavorite(service: Service?, entry: CatalogEntry, favorite: Boolean): Completable =
        Completable.fromAction { entry.setFavorite(favorite) }
            .andThen(updatePublication(service, entry.cid, favorite))

    /** By the publication's cid (a holder that only keeps the id). */
    fun updateFavorite(service: Service?, cid: String?, favorite: Boolean): Completable =
        updatePublication(service, cid, favorite)
}
