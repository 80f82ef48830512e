/*
 * On a failed catalogue load, builds an error state with empty text from the captured state. It
 * stores that state in the cache under the filter, then passes it to the callback. The exception
 * itself is never read.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.common.Resource

internal class ErrorStateHandler(
    private val state: Resource<List<CatalogEntry>>,
    private val home: CatalogCache,
    private val filter: NewspaperFilter,
    private val callback: (Resource<List<CatalogEntry>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val newState = Resource.withError(this.state, "", false)
        home.filterResults[this.filter] = newState
        callback(newState)
    }
}
