/*
 * Error callback for an article search. It replaces articlesLiveData with an error built from the
 * error_contacting_server string, but only while the value still equals the Empty request it was
 * made with, so a failure from a superseded search leaves newer values alone.
 */
package app.publications2

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.common.Resource
import app.di2.AppContainer

internal class ArticlesErrorHandler(
    private val viewModel: PublicationsSearchViewModel,
    private val request: Resource.Empty<ArticlesSearchResult>
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        if (viewModel.articlesLiveData.value == request) {
            viewModel.articlesLiveData.value = Resource.Error(
                AppContainer.getInstance()
                    .context.getString(R.string.error_contacting_server),
                true
            )
        }
    }
}
