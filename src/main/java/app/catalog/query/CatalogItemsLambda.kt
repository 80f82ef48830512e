package app.catalog.query

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.Observable

/** The catalogue's titles one by one, so each can be looked at on its own. */
object CatalogItemsLambda : (List<CatalogEntry>) -> Observable<CatalogEntry> {
    override fun invoke(items: List<CatalogEntry>): Observable<CatalogEntry> = Observable.fromIterable(items)
}
