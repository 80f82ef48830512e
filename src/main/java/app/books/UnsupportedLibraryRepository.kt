/*
 * A CatalogService whose every call answers at once without loading anything. Listing calls return
 * empty pages or lists, and flags return false. Calls that must produce a specific book, license,
 * availability or section fail with a Not supported exception. Lifecycle calls do nothing, and
 * since isLoaded is false and the state stays Loading, callers never see the catalog finish
 * loading.
 */
package app.books

import app.catalog.hub.RefreshOnUpdateLambda
import app.catalog2.CatalogService
import app.common.Resource
import bookmodel.Book
import bookmodel.BookPurchaseProduct
import bookmodel.BooksIdRequest
import bookmodel.BooksPage
import bookmodel.ContentAvailability
import bookmodel.LibraryBook
import bookmodel.License
import bookmodel.LicenseRenewal
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import library.LibraryBookItem

class UnsupportedLibraryRepository : CatalogService {

    /**
     * One Loading instance created per repository; observeCatalogState returns it unchanged on
     * every call.
     */
    val loadingState = Resource.Loading<BooksPage>(false)

    override fun isSubscribed(item: LibraryBookItem?): Boolean = false

    override fun getCachedIssues(): List<Book> = emptyList()

    /**
     * The failure travels through the Single's error path rather than being thrown, so only a
     * subscriber sees it.
     */
    override fun getPublication(bookId: String): io.reactivex.Single<Book> {
        return io.reactivex.Single.error(Exception("Not supported."))
    }

    /**
     * Succeeds with an empty page rather than failing, unlike the single-item lookups.
     */
    override fun searchPublications(query: String?, page: Int, newspaperFilter: NewspaperFilter): io.reactivex.Single<BooksPage> {
        return io.reactivex.Single.just(BooksPage(null))
    }

    override fun fetchDetails(book: Book): io.reactivex.Single<LicenseRenewal> {
        return io.reactivex.Single.error(Exception("Not supported."))
    }

    override fun fetchIssues(booksId: BooksIdRequest): io.reactivex.Single<List<Book>> {
        return io.reactivex.Single.just(emptyList())
    }

    override fun fetchCover(item: Book?): io.reactivex.Single<ContentAvailability> {
        return io.reactivex.Single.error(Exception("Not supported."))
    }

    override fun refresh() {
    }

    override fun fetchNewspaper(book: Book, loadImages: Boolean): io.reactivex.Single<License> {
        return io.reactivex.Single.error(Exception("Not supported."))
    }

    override fun clear() {
    }

    override fun observeCatalogState(): Resource<BooksPage> = loadingState

    /**
     * The observer is not stored, so it is never called.
     */
    override fun registerObserver(loadCompletion: RefreshOnUpdateLambda) {
    }

    /**
     * Fails even though its success type is Unit, unlike fetchByKey, which succeeds with Unit.
     */
    override fun fetchSection(bookPurchaseProduct: BookPurchaseProduct): io.reactivex.Single<Unit> {
        return io.reactivex.Single.error(Exception("Not supported."))
    }

    override fun isLoaded(): io.reactivex.Single<Boolean> = io.reactivex.Single.just(false)

    override fun fetchPageList(pageIndex: Int, query: String, pageSize: String?): io.reactivex.Single<BooksPage> {
        return io.reactivex.Single.just(BooksPage(null))
    }

    override fun fetchFilters(): io.reactivex.Single<List<LibraryBook>> = io.reactivex.Single.just(emptyList())

    /**
     * Completes successfully with Unit at once, without using the item.
     */
    override fun fetchByKey(myLibraryBookItem: LibraryBookItem): io.reactivex.Single<Unit> = io.reactivex.Single.just(Unit)
}
