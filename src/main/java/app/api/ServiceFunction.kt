package app.api

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import kj.NewspaperProvider

/**
 * What a follow / unfollow call works on: the entry the screen holds, then the service's
 * catalogue, which keeps the flag for every later list.
 */
class ServiceFunction {

    val favorites = Favorites()

    val repository: Repository = Repository(AppContainer.getInstance().catalog())

    class Favorites {
        fun addFavorite(entry: CatalogEntry) = entry.setFavorite(true)

        fun removeFavorite(entry: CatalogEntry) = entry.setFavorite(false)
    }

    class Repository(private val catalog: NewspaperProvider) {
        // An unknown cid changes nothing.
        fun setFavorite(service: Service?, cid: String?, favorite: Boolean) {
            catalog.findNewspaper(service, cid)?.setFavorite(favorite)
        }
    }
}
