/*
 * Error callback for the newspaper list load: the loader's state becomes an error copy with an
 * empty message, which then goes to completion.
 */
package app.publications2

import app.common.Resource
import app.catalog.Category

internal class ListErrorHandler(
    private val loader: NewspapersLoader,
    private val completion: (Resource<List<Category>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        loader.run {
            state = Resource.copyWithError(state, "", true)
            completion(state)
        }
    }

}
