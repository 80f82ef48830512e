package app.books

import bookmodel.BookPurchaseProduct
import bookmodel.ContentAvailability
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * A book the reader has no access to: it can be bought in sections when the server offers a
 * product for it, otherwise it is paid content.
 */
internal object ProductsFlatMapper : Function<List<BookPurchaseProduct>, SingleSource<ContentAvailability>> {
    override fun apply(products: List<BookPurchaseProduct>): SingleSource<ContentAvailability> =
        Single.just(products.firstOrNull()?.let { ContentAvailability.Sectioned(it) } ?: ContentAvailability.Paid)
}
