/*
 * As a Callable, returns the given service's catalogues from CatalogManager2.getOrUpdate, called
 * with false.
 */
package app.publications2

import com.evsanor.pressreader.android.core.Service
import app.catalog.CatalogManager2
import java.util.concurrent.Callable

internal class ServiceCallable(private val service: Service) : Callable<Any?> {
    override fun call(): Any? {
        return CatalogManager2.getOrUpdate(service, false).catalogs
    }
}
