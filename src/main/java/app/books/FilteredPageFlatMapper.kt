package app.books

import bookmodel.Book
import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Loads the page through the filter function of the chosen list (featured, new releases, just
 * added or all), called with (page, query, filter).
 */
internal class FilteredPageFlatMapper(
    private val filterLambda: Function3<*, *, *, *>,
    private val page: Int,
    private val query: String?,
    private val filter: NewspaperFilter,
    private val repository: DefaultBooksRepository
) : Function<List<Book>, SingleSource<BooksPage>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(licensedBooks: List<Book>): SingleSource<BooksPage> =
        (filterLambda as Function3<Any?, Any?, Any?, Any?>).invoke(page, query, filter) as SingleSource<BooksPage>
}
