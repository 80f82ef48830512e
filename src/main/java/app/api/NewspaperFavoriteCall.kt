/*
 * Switches a newspaper's favorite state for a service through the owner's favorites, then its
 * repository, then announces it on the EventBus.
 */
package app.api

import events.EventBus
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import events.SwitchedToNewspaper
import java.util.concurrent.Callable

class NewspaperFavoriteCall(
    val service: Service,
    val newspaper: CatalogEntry,
    val owner: ServiceFunction,
    val favorite: Boolean
) : Callable<Any?> {
    override fun call(): Any? =
        with(owner) {
            // The in-memory favorites are changed first and the repository second, and the event
            // is posted only after both.
            if (favorite) {
                favorites.addFavorite(newspaper)
            } else {
                favorites.removeFavorite(newspaper)
            }
            repository.setFavorite(service, newspaper.cid, favorite)
            EventBus.instance.post(SwitchedToNewspaper(newspaper))
            // Unit is returned so the Callable has a non-null result.
            Unit
        }
}
