package app.books

import bookmodel.Book

object EmptyBookFallback : Function1<Throwable, sv.s_2<Book>> {
    /**
     * An error of any type becomes a Book(null) value instead of a failure.
     */
    override fun invoke(throwable: Throwable): sv.s_2<Book> = sv.s_2.j(Book(null))
}
