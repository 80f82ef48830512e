/*
 * Folds each loaded page into the repository's featured resource via Resource.toSuccess, stores
 * it, then hands that same value to onStateChanged, so listeners get exactly what the repository
 * holds.
 */
package app.books

import app.catalog.hub.RefreshOnUpdateLambda
import app.common.Resource
import bookmodel.BooksPage

internal class StateUpdateLambda(
    private val repository: DefaultBooksRepository,
    private val onStateChanged: RefreshOnUpdateLambda
) : Function1<BooksPage, Unit> {

    override operator fun invoke(booksPage: BooksPage) {
        val updated = Resource.toSuccess(repository.featuredResource, booksPage)
        repository.featuredResource = updated
        onStateChanged.invoke(updated)
    }
}
