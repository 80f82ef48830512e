/*
 * Logs a search failure and, when booksState already holds a value, replaces it with an error
 * resource that carries a localized server message and the previous data.
 */
package app.catalog.hub

import app.common.Resource
import logging.Logger2
import com.evsanor.arkansas.android.R

class ShowSearchErrorLambda(
    val viewModel: SearchViewModel2
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Logger2.d(error)
        val it = viewModel.booksState
        it.value = if (it.value != null) {
            val message = viewModel.resourcesManager.getString(R.string.error_contacting_server)
            Resource.Error(message, true, viewModel.booksState.value?.data, false)
        } else null
    }
}
