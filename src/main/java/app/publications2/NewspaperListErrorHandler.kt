/*
 * On a failed newspaper request, turns the loader's current result into an error resource, stores
 * it back on the loader and passes it to the update callback.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import app.common.Resource

class NewspaperListErrorHandler(
    val listLoader: NewspaperListLoader2,
    val listUpdater: (Resource<List<CatalogEntry>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val error = Resource.toError(listLoader.result, "", true)
        listLoader.result = error
        listUpdater(error)
    }
}
