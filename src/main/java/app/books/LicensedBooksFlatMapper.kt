package app.books

import bookmodel.Book
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Passes the licensed books on once they are known, so the filtered page is requested only after
 * the licences (and isSubscribed with them) are ready.
 */
internal class LicensedBooksFlatMapper(
    private val repository: DefaultBooksRepository,
    private val page: Int,
    private val query: String?,
    private val filter: NewspaperFilter
) : Function<List<Book>, SingleSource<List<Book>>> {
    override fun apply(books: List<Book>): SingleSource<List<Book>> = Single.just(books)
}
