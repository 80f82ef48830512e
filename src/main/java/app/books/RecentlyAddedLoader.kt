/*
 * A short recently added page gives way to minCount new releases under the default filter, and
 * RecentlyReleasedFilter then turns a still-short result into an empty page.
 */
package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.AppSettings
import app.books.api.FetchKind

internal class RecentlyAddedLoader(
    val minCount: Int,
    internal val repository: DefaultBooksRepository
) : Function1<BooksPage, io.reactivex.Single<BooksPage>> {

    // Too few recently added books: load new releases instead
    override operator fun invoke(recentlyAdded: BooksPage): io.reactivex.Single<BooksPage> {
        // A null book list counts as 0, so with minCount 6, both null and 5 books trigger the
        // fallback, while 6 books keeps the page.
        return if ((recentlyAdded.books()?.size ?: 0) < minCount)
            io.reactivex.internal.operators.single.SingleFlatMap(
                repository.loadFilteredBooks(
                    minCount,
                    null,
                    AppSettings.defaultFilter(),
                    listOf(FetchKind.newreleases)
                ),
                RecentlyReleasedFilter(minCount)
            )
        else
            io.reactivex.Single.just(recentlyAdded)
    }
}
