/*
 * Adapts a publication cell's arguments into the catalog item presenter, taking its catalog
 * service and book opener from the args, and opens a details screen on tap. A null publication is
 * replaced by an empty Book for the base class, but opening the details still needs the real one.
 */
package app.hub

import android.content.Context
import android.os.Bundle
import android.view.View
import bookmodel.Book
import app.books2.BookOpener
import app.catalog2.CatalogService
import app.catalog.CatalogItemPresenter
import app.di2.AppContainer
import navigation.ActivityHelper
import com.evsanor.pressreader.android.publications.adapter.PublicationCellArgs

class PublicationCellHandler internal constructor(
    args: PublicationCellArgs,
    private val publication: Book?,
    subscription: io.reactivex.disposables.CompositeDisposable,
    columnIndex: Int,
    rowIndex: Int
) :
    CatalogItemPresenter(publication ?: Book(null), subscription, "", columnIndex, rowIndex) {

    val analytics: BookOpener?

    val menuHandler: CatalogService

    init {
        menuHandler = args.menuHandler
        analytics = args.analytics

    }

    override fun catalogService(): CatalogService {
        return menuHandler
    }

    override fun bookOpener(): BookOpener? {
        return analytics
    }

    override fun openPublication(context: Context, view: View, preview: Boolean) {
        val args = Bundle()
        // Requires a non-null publication: the !! throws when the handler was built with null.
        args.putString("book_id", publication!!.getCid())
        AppContainer.instance.billingClientProvider.openBookDetails(ActivityHelper.from(context), args)
    }
}
