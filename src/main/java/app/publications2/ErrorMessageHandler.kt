/*
 * On error, replaces the view model's article list state with an error state built from the
 * previous state and the error message, or an empty string when the message is null.
 */
package app.publications2

import app.common.Resource

class ErrorMessageHandler(
    private val owner: PublicationsSearchViewModel,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        owner.articleListState = Resource.withError(
            owner.articleListState,
            error.message.orEmpty(),
            false,
        )
    }
}
