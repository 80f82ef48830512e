/*
 * Ignores both arguments and passes the owner's current cidsState to the listener.
 */
package app.catalog.loader

import app.common.Resource

class ResourceUpdateLambda(private val owner: CatalogLoader, private val listener: (Resource<List<String>>) -> Unit) : (List<String>, Throwable?) -> Unit {
    override fun invoke(list: List<String>, e: Throwable?) {
        listener(owner.cidsState)
    }
}
