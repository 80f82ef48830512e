/*
 * Maps a books-available flag to a page: true asks the repository for 20 books matching the
 * filter, and false yields an empty page at once.
 */
package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

internal class BooksAvailabilityLoader(
    private val repository: DefaultBooksRepository,
    private val filter: NewspaperFilter
) : Function1<Boolean, io.reactivex.Single<BooksPage>> {
    private val pageSize = 20
    override fun invoke(isBooksAvailable: Boolean): io.reactivex.Single<BooksPage> {
        return if (isBooksAvailable)
            repository.loadBooksByFilter(null, pageSize, filter)
        else
            io.reactivex.Single.just(BooksPage(null))
    }
}
