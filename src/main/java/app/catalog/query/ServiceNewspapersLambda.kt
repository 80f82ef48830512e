package app.catalog.query

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.Observable

/** Passes on a title only when it belongs to [service]; titles of other services drop out. */
class ServiceNewspapersLambda(private val service: Service) : (CatalogEntry) -> Observable<CatalogEntry> {
    override fun invoke(entry: CatalogEntry): Observable<CatalogEntry> =
        if (entry.serviceId == service.id) Observable.just(entry) else Observable.empty()
}
