/*
 * Converts a failure into an error resource, stores it as the owner's newspapersState, and then
 * passes that same value to the listener, so the state is already set when the listener runs.
 */
package app.catalog.loader

import app.common.Resource
import app.common.toErrorResource
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

class ErrorStateLambda(private val owner: CatalogLoader, private val listener: (Resource<List<CatalogEntry>>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val errorRes: Resource<List<CatalogEntry>> = toErrorResource(e, owner.resourcesManager)
        owner.newspapersState = errorRes
        listener(errorRes)
    }
}
