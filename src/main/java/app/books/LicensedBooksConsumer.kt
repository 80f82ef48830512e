package app.books

import bookmodel.Book
import io.reactivex.functions.Consumer

/**
 * Caches the licensed books, so later filtered loads and isSubscribed use them without a request,
 * and gives each one a library item (CatalogSyncLambda), where opening a book finds its licence.
 */
internal class LicensedBooksConsumer(private val repository: DefaultBooksRepository) : Consumer<List<Book>> {
    override fun accept(books: List<Book>) {
        CatalogSyncLambda(repository).invoke(books)
    }
}
