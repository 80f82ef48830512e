/*
 * Presents a search-result publication like any catalog item, but after the base click handling
 * runs it turns off the app-wide ads framework.
 */
package app.hub

import android.content.Context
import android.view.View
import app.catalog.CatalogItemPresenter
import app.di2.AppContainer
import app.common.IssueDetails
import io.reactivex.disposables.CompositeDisposable

class SearchPublicationCell(
    publicationEntry: IssueDetails,
    disposables: CompositeDisposable,
    query: String,
    width: Int,
    height: Int
) : CatalogItemPresenter(
    publicationEntry,
    disposables,
    query,
    width,
    height
) {
    override fun onPublicationClicked(context: Context, view: View, free: Boolean) {
        // The base handling runs first, so ads are disabled only after the click has been
        // processed.
        super.onPublicationClicked(context, view, free)
        AppContainer.getInstance()
            .adsFramework
            .setEnabled(false)
    }
}
