package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import bookmodel.Book
import io.reactivex.Single

/**
 * Fetches the book's licence, for offline use when retry is set, and pairs it with the book (no
 * renewal message on this path).
 */
class BookLoadLambda(
    private val manager: BookOpener,
    private val retry: Boolean
) : (Book) -> Single<Pair<Book?, LicenseeWithMessage>> {
    override fun invoke(book: Book): Single<Pair<Book?, LicenseeWithMessage>> =
        manager.booksRepository.fetchNewspaper(book, retry)
            .map { license -> Pair<Book?, LicenseeWithMessage>(book, LicenseeWithMessage(license, null)) }
}
