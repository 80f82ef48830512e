/*
 * Serves a books page from cache when it holds items, and otherwise loads the stored page index,
 * query and filter through pageLoader. On a successful load, an ActionListener built from the
 * repository and those same arguments is called with the page before the subscriber gets it. A
 * failed load reaches the subscriber unchanged.
 */
package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

internal class CachedBookPageFunction(
    private val pageLoader: Function3<Int, String, NewspaperFilter, io.reactivex.Single<BooksPage>>,
    private val pageIndex: Int,
    private val query: String,
    private val filter: NewspaperFilter,
    private val repository: DefaultBooksRepository
) : Function1<BooksPage, io.reactivex.Single<BooksPage>> {
    override operator fun invoke(cachedBookPagedResult: BooksPage): io.reactivex.Single<BooksPage> {
        // An empty items list counts as a cache miss, even when the page object exists.
        return if (cachedBookPagedResult.items().isNotEmpty()) {
            io.reactivex.Single.just(cachedBookPagedResult)
        } else {
            // Nothing cached: load the page and hand the loaded result to the repository
            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                pageLoader(pageIndex, query, filter),
                ActionListener(
                    repository,
                    pageIndex,
                    query,
                    filter
                )
            )
        }
    }
}
