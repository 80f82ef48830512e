package app.books

import app.books.api.FetchKind
import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Once the books availability is known: the first page of featured books under the filter, or an
 * empty page when books are not available.
 */
internal class FeaturedFlatMapper(
    private val repository: DefaultBooksRepository,
    private val filter: NewspaperFilter
) : Function<Boolean, SingleSource<BooksPage>> {
    override fun apply(available: Boolean): SingleSource<BooksPage> =
        if (available) repository.loadFilteredBooks(1, null, filter, listOf(FetchKind.featured))
        else Single.just(BooksPage(null))
}
