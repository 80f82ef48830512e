package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CachedBookPageFunction(
    private val pageLoader: Function3<Int, String, NewspaperFilter, sv.s_2<BooksPage>>,
    private val pageIndex: Int,
    private val query: String,
    private val filter: NewspaperFilter,
    private val repository: DefaultBooksRepository
) : Function1<BooksPage, sv.s_2<BooksPage>> {
    override operator fun invoke(cachedBookPagedResult: BooksPage): sv.s_2<BooksPage> {
        // An empty cached page counts as a miss, so a page that really has no items is loaded
        // again with the same index, query and filter every time.
        return if (cachedBookPagedResult.items().isNotEmpty()) {
            sv.s_2.j(cachedBookPagedResult)
        } else {
            // Nothing cached: load the page and hand the loaded result to the repository
            fw.k_2(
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
