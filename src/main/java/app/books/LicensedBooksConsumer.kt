package app.books

import bookmodel.Book
import io.reactivex.functions.Consumer

/**
 * Caches the licensed books, so later filtered loads and isSubscribed use them without a request.
 */
internal class LicensedBooksConsumer(private val repository: DefaultBooksRepository) : Consumer<List<Book>> {
    override fun accept(books: List<Book>) {
        repository.myLibraryBooks = books
    }
}
