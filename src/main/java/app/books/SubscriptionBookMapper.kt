package app.books

import bookmodel.Book
import bookmodel.BookSubscription

class SubscriptionBookMapper(private val repository: DefaultBooksRepository)
    : Function1<BookSubscription, sv.s_2<Book>> {

    /**
     * EmptyBookFallback receives any lookup error, so a failed getBook yields Book(null) for that
     * subscription.
     */
    override operator fun invoke(bookActiveSubscription: BookSubscription): sv.s_2<Book> =
        fw.u_2(
            repository.booksRemoteDataSource.getBook(bookActiveSubscription.bookId),
            EmptyBookFallback
        )
}
