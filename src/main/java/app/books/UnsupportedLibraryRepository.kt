package app.books

import app.catalog.hub.RefreshOnUpdateLambda
import app.catalog2.CatalogService
import app.common.Resource
import bookmodel.Book
import bookmodel.BookContent
import bookmodel.BookCover
import bookmodel.BookDetails
import bookmodel.BookIds
import bookmodel.BookPurchaseProduct
import bookmodel.BooksPage
import bookmodel.FilterOption
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import library.LibraryBookItem

/**
 * A CatalogService that loads nothing: lookups and searches emit empty results, content and detail
 * fetches fail with "Not supported.", and the catalog state stays Loading.
 */
class UnsupportedLibraryRepository : CatalogService {

    /**
     * One shared Loading(false) instance; every observeCatalogState call returns this same object.
     */
    val loadingState = Resource.Loading<BooksPage>(false)

    override fun isSubscribed(item: LibraryBookItem?): Boolean = false

    override fun getCachedIssues(): List<Book> = emptyList()

    override fun getPublication(bookId: String): sv.s_2<Book> {
        return sv.s_2.h(Exception("Not supported."))
    }

    override fun searchPublications(query: String?, page: Int, newspaperFilter: NewspaperFilter): sv.s_2<BooksPage> {
        return sv.s_2.j(BooksPage(null))
    }

    override fun fetchDetails(book: Book): sv.s_2<BookDetails> {
        return sv.s_2.h(Exception("Not supported."))
    }

    override fun fetchIssues(booksId: BookIds): sv.s_2<List<Book>> {
        return sv.s_2.j(emptyList())
    }

    override fun fetchCover(item: Book?): sv.s_2<BookCover> {
        return sv.s_2.h(Exception("Not supported."))
    }

    override fun refresh() {
    }

    override fun fetchNewspaper(book: Book, loadImages: Boolean): sv.s_2<BookContent> {
        return sv.s_2.h(Exception("Not supported."))
    }

    override fun clear() {
    }

    override fun observeCatalogState(): Resource<BooksPage> = loadingState

    /**
     * The observer is neither stored nor called, since the state returned here never changes.
     */
    override fun registerObserver(loadCompletion: RefreshOnUpdateLambda) {
    }

    override fun fetchSection(bookPurchaseProduct: BookPurchaseProduct): sv.s_2<Unit> {
        return sv.s_2.h(Exception("Not supported."))
    }

    /**
     * Always reports not loaded, consistent with the permanent Loading state.
     */
    override fun isLoaded(): sv.s_2<Boolean> = sv.s_2.j(false)

    override fun fetchPageList(pageIndex: Int, query: String, pageSize: String?): sv.s_2<BooksPage> {
        return sv.s_2.j(BooksPage(null))
    }

    override fun fetchFilters(): sv.s_2<List<FilterOption>> = sv.s_2.j(emptyList())

    /**
     * Completes with Unit without fetching or storing anything.
     */
    override fun fetchByKey(myLibraryBookItem: LibraryBookItem): sv.s_2<Unit> = sv.s_2.j(Unit)
}
