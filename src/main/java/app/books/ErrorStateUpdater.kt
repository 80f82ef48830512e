/*
 * Replaces the repository's featured resource with Resource.toError of its current value and the
 * throwable's message, using an empty string when the message is null.
 */
package app.books

import app.common.Resource

internal class ErrorStateUpdater(private val repository: DefaultBooksRepository) : Function1<Throwable, Unit> {
    override operator fun invoke(throwable: Throwable) {
        repository.featuredResource =
            Resource.toError(
                repository.featuredResource,
                throwable.message ?: "",
                false
            )
    }
}
