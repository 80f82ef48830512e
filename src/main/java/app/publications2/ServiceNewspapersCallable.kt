package app.publications2

import app.catalog.CatalogManager2
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * True while [service]'s catalogue is still loading or holds no titles: there is nothing to list
 * yet, so NewspaperListLoader2 keeps the state it had.
 */
class ServiceNewspapersCallable(private val service: Service) : Callable<Boolean> {
    override fun call(): Boolean {
        val catalog = CatalogManager2.getOrUpdate(service, false)
        return catalog.loading || !catalog.hasNewspapers()
    }
}
