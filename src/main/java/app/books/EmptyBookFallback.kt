/*
 * Replaces any error with a successful Single of a Book built from null.
 */
package app.books

import bookmodel.Book

object EmptyBookFallback : Function1<Throwable, io.reactivex.Single<Book>> {
    override fun invoke(throwable: Throwable): io.reactivex.Single<Book> = io.reactivex.Single.just(Book(null))
}
