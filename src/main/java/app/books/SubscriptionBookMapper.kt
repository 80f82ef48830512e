/*
 * Fetches the book for a subscription's bookId from the remote source; any failure is replaced by
 * EmptyBookFallback's Book built from null, so the stream succeeds instead of erroring.
 */
package app.books

import bookmodel.Book
import bookmodel.BookSubscription

internal class SubscriptionBookMapper(private val repository: DefaultBooksRepository)
    : Function1<BookSubscription, io.reactivex.Single<Book>> {

    override operator fun invoke(bookActiveSubscription: BookSubscription): io.reactivex.Single<Book> =
        io.reactivex.internal.operators.single.SingleResumeNext(
            repository.booksRemoteDataSource.getBook(bookActiveSubscription.bookId),
            EmptyBookFallback
        )
}
