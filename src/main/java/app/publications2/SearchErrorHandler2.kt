/*
 * On a search error, sets the view model's result to an error carrying the localized
 * server-contact message, but only while the live data still holds the Empty value given at
 * construction; otherwise the error is ignored.
 */
package app.publications2

import app.common.Resource
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class SearchErrorHandler2(
    private val owner: PublicationsSearchViewModel,
    private val callback: Resource.Empty<ArticlesSearchResult>,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        if (this.owner.searchResultLiveData.value == this.callback) {
            this.owner.searchResultLiveData.setValue(
                Resource.Error(
                    AppContainer.getInstance().context.getString(R.string.error_contacting_server), true
                )
            )
        }
    }
}
