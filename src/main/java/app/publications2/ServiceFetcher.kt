/*
 * Returns the service's categories from getOrUpdate(service, false), blocking the calling thread
 * until it emits; CachedOrFetchChooser therefore runs it on io.
 */
package app.publications2

import app.catalog.Category
import app.catalog.getOrUpdate
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

internal class ServiceFetcher(
    private val service: Service
) : Callable<List<Category>> {
    override fun call(): MutableList<Category> {
        return getOrUpdate(service, false).blockingGet()
    }
}
