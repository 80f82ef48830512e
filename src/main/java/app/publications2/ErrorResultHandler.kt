/*
 * Turns a failed article load into an error on articlesLiveData, with the throwable's message or
 * empty text.
 */
package app.publications2

import app.common.Resource

class ErrorResultHandler(private val owner: PublicationsSearchViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        owner.articlesLiveData
            .value = Resource.Error(error.message ?: "", false)
    }
}
