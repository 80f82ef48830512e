/*
 * Serves books through the catalog service interface, passing most lookups to remote data sources
 * for books, licenses, purchases and the user's library. It keeps in-memory state between calls: a
 * cached availability result, the featured state and list, and the licensed books list. isLoaded
 * gates the featured load that registerObserver starts. searchPublications routes book filters by
 * mode into loadLicensedBooks, which joins licensed books with a filtered page through helper
 * mappers. refresh blocks its calling thread until the featured page resolves, and clear resets
 * everything except the licensed books.
 */
package app.books

import app.books.api.FetchKind
import bookmodel.Book
import bookmodel.BookPurchaseProduct
import bookmodel.BooksIdRequest
import bookmodel.BooksPage
import bookmodel.ContentAvailability
import bookmodel.LibraryBook
import bookmodel.License
import bookmodel.LicenseRenewal
import books.remote.BooksMyLibraryRemoteDataSource
import books.remote.LicenseRemoteDataSource
import books.remote.PurchaseRemoteDataSource
import books.data.BooksLocalDataSource
import app.books.BooksRemoteDataSource
import app.catalog.hub.RefreshOnUpdateLambda
import app.catalog2.CatalogService
import app.di2.AppContainer
import app.settings.LoginSettings
import utils.AccountUtils
import library.LibraryBookItem
import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.AppSettings
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BookParams
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

internal class DefaultBooksRepository(
    val booksRemoteDataSource: BooksRemoteDataSource,
    val booksLocalDataSource: BooksLocalDataSource,
    val licenseRemoteDataSource: LicenseRemoteDataSource,
    val purchaseRemoteDataSource: PurchaseRemoteDataSource,
    val booksMyLibraryRemoteDataSource: BooksMyLibraryRemoteDataSource
) : CatalogService {

    /**
     * Null until set; while null, loadLicensedBooks asks for licenses again and isSubscribed
     * answers false for every item. clear leaves it untouched.
     */
    var myLibraryBooks: List<Book>? = null

    /**
     * Written only by refresh and read by getCachedIssues; it is either empty or holds at least
     * bookLimit books.
     */
    var featuredBooks: List<Book> = listOf()
    /**
     * Once Loaded, isLoaded answers from here with no request; clear puts it back to Loading so
     * the next call probes again.
     */
    var booksAvailableResource: Resource<Boolean> = Resource.Loading()

    /**
     * registerObserver starts a load only while this is Loading; observeCatalogState hands it out
     * as is.
     */
    var featuredResource: Resource<BooksPage> = Resource.Loading()
    /**
     * Holds the featured subscription so clear can dispose it; a cleared CompositeDisposable still
     * accepts new ones.
     */
    val disposables = CompositeDisposable()

    override fun fetchIssues(booksId: BooksIdRequest): Single<List<Book>> {
        return booksRemoteDataSource.getBooksList(booksId)
    }

    /**
     * The lock covers only the cache check and building the Single; the cache write in doOnSuccess
     * runs later on an io thread.
     */
    @Synchronized
    override fun isLoaded(): Single<Boolean> {
        Timber.tag(TAG).i("DefaultBooksRepository | isBooksAvailable | param == ${AppContainer.getInstance().appConfiguration.books.enabled} | url == ${LoginSettings.BOOKS.value}")
        if (booksAvailableResource is Resource.Loaded) {
            return Single.just((booksAvailableResource as Resource.Loaded<Boolean>).data)
        }

        // Books are probed only when enabled in configuration, a non-empty books URL is set and
        // isVisibleBooksTab is false. For example, a null URL makes isRemoteUrlAvailable false,
        // giving Single.just(false) with no request.
        val isVisibleCategory = AppContainer.getInstance().pepSettings.isVisibleBooksTab()
        val isBooksValidCondition = AppContainer.getInstance().appConfiguration.books.enabled
        val isRemoteUrlAvailable = LoginSettings.BOOKS.value?.isNotEmpty() ?: false

        return if (isBooksValidCondition && isRemoteUrlAvailable && isVisibleCategory.not()) {

            // Page 0 is the probe: total 12 gives true, total 0 or missing pagination gives false.
            // doOnSuccess sits before onErrorResumeNext, so a failed probe yields false but is not
            // cached, and the next call retries.
            booksRemoteDataSource.getBooks(0)
                .doOnSuccess { page -> booksAvailableResource = Resource.Loaded(page.pagination?.total?.let { total -> total > 0 } ?: false, false) }
                .onErrorResumeNext(ErrorFallback)
                .map { page -> page.pagination?.total?.let { total -> total > 0 } ?: false }
                .subscribeOn(Schedulers.io())
        } else Single.just(false)
    }

    override fun registerObserver(loadCompletion: RefreshOnUpdateLambda) {
        // Loading starts only once, from the initial state
        if (featuredResource is Resource.Loading) {
            featuredResource = Resource.copyResource<BooksPage>(
                featuredResource,
                keepData = false
            )
            val filter = AppSettings.booksFilter(
                BookParams(BookParams.Mode.FEATURED), 1
            )
            // The availability check runs first, then FeaturedFlatMapper loads page 1 of the
            // featured filter; work runs on io and both consumers are called on the main thread,
            // with loadCompletion going to the success consumer.
            val disposable = isLoaded()
                .flatMap(FeaturedFlatMapper(this, filter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FeaturedSuccessConsumer(this, loadCompletion), FeaturedErrorConsumer(this))

            disposables.add(disposable)
        }
    }


    override fun getPublication(bookId: String): Single<Book> {
        return booksRemoteDataSource.getBook(bookId)
    }


    /**
     * Access status is asked first; only hasAccess == true gives Free, while false or null falls
     * through to a product lookup by prn, mapped by ProductsFlatMapper.
     */
    override fun fetchCover(book: Book?): Single<ContentAvailability> {
        book?.let { standardBook ->
            val bookId = standardBook.id
            val bookAccess = purchaseRemoteDataSource.getBookAccessStatus(bookId)

            return bookAccess.flatMap { bookAccessStatus ->
                if (bookAccessStatus.hasAccess == true) {
                    Single.just<ContentAvailability>(ContentAvailability.Free)
                } else {
                    purchaseRemoteDataSource.getProducts(standardBook.prn)
                        .flatMap(ProductsFlatMapper)
                }
            }
        }
        // A null book is not readable; it gives Paid without any request.
        return Single.just(ContentAvailability.Paid)
    }

    override fun fetchFilters(): Single<List<LibraryBook>> {
        return booksMyLibraryRemoteDataSource.getLibrary()
    }

    /** A page of the filter's books; the availability loader names searchPublications so. */
    fun loadBooksByFilter(query: String?, page: Int, filter: NewspaperFilter): Single<BooksPage> =
        searchPublications(query, page, filter)

    override fun searchPublications(query: String?, page: Int, newspaperFilter: NewspaperFilter): Single<BooksPage> {
        // Only book filters are served by this repository
        if (newspaperFilter.publicationType != Publication.Type.Book) {
            return Single.just(BooksPage(null))
        }

        // All four modes share loadLicensedBooks and differ only in the filter lambda. A missing
        // bookParams or mode, or any other mode, throws here synchronously instead of through the
        // returned Single.
        return newspaperFilter.bookParams?.mode?.let {
            when (it) {
                BookParams.Mode.FEATURED -> loadLicensedBooks(page, query, newspaperFilter, FeaturedFilterLambda(this))
                BookParams.Mode.NEWS_RELEASES -> loadLicensedBooks(page, query, newspaperFilter, NewReleasesFilterLambda(this))
                BookParams.Mode.JUST_ADDED -> loadLicensedBooks(page, query, newspaperFilter, JustAddedFilterLambda(this))
                BookParams.Mode.ALL -> loadLicensedBooks(page, query, newspaperFilter, AllFilterLambda(this))
                else -> throw IllegalStateException("Book type should have filter.")
            }
        } ?: throw IllegalStateException("Book type should have filter.")
    }

    override fun getCachedIssues(): List<Book> {
        return featuredBooks
    }

    /**
     * Matches by cid against the cached licensed books, so a null item or a list not yet loaded
     * gives false.
     */
    override fun isSubscribed(libraryBookItem: LibraryBookItem?): Boolean {
        libraryBookItem?.let { item ->
                myLibraryBooks?.forEach {
                    if (it.cid == item.cid) {
                        return true
                    }
                }
            }
        return false
    }

    override fun observeCatalogState(): Resource<BooksPage> {
        return featuredResource
    }

    override fun clear() {
        featuredBooks = listOf()
        disposables.clear()
        booksAvailableResource = Resource.Loading()
        featuredResource = Resource.Loading()
    }

    override fun refresh() {
        Timber.tag(TAG).d("loadBooksForBannerSync")

        try {
            // bookLimit is 4 on tablets and 3 otherwise, and it is passed as loadFilteredBooks's
            // page argument as well as serving as the count threshold.
            val bookLimit = if (AccountUtils.isTablet()) 4 else 3

            // Featured books, topped up with just added ones when there are too few
            val page = loadFilteredBooks(
                bookLimit,
                null,
                AppSettings.defaultBooksFilter(),
                listOf(FetchKind.featured)
            ).flatMap { featured: BooksPage ->
                if ((featured.data?.size ?: 0) < bookLimit) {
                    loadFilteredBooks(bookLimit, null, AppSettings.defaultBooksFilter(), listOf(FetchKind.justadded))
                        .flatMap(JustAddedFlatMapper(bookLimit, this))
                } else {
                    Single.just(featured)
                }
            }.blockingGet()

            val count = page.data?.size ?: 0
            // All or nothing: with a limit of 3, a page of 2 books stores an empty list, while 3
            // or more keeps the whole list untrimmed.
            featuredBooks = if (count >= bookLimit) page.data ?: emptyList() else emptyList()
        } catch (e: Throwable) {
            Timber.tag(TAG).e(e.message ?: "")
        }
    }


    /**
     * A non-null next token wins and query is ignored; otherwise a plain page is requested with
     * the query.
     */
    override fun fetchPageList(page: Int, query: String, next: String?): Single<BooksPage> =
        next?.let { booksRemoteDataSource.getNextPage(page, it)} ?: booksRemoteDataSource.getBooks(page, query)

    override fun fetchNewspaper(book: Book, isPreview: Boolean): Single<License> {

        // The preview content id is used only when isPreview is set and the preview has one;
        // otherwise the full content id is used. With neither, the id is empty and an error is
        // returned without a request.
        val sectionID = book.preview?.takeIf { isPreview }?.let { preview ->
            preview.contentId
        } ?: book.content?.contentId ?: ""

        return if (sectionID.isNotEmpty()) {
            licenseRemoteDataSource.getBookLicense(sectionID)
        } else {
            Single.error(Exception("No content"))
        }
    }

    override fun fetchSection(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        return purchaseRemoteDataSource.checkout(bookPurchaseProduct)
    }

    override fun fetchDetails(book: Book): Single<LicenseRenewal> {
        val bookId = book.id
        return purchaseRemoteDataSource.renewLicense(bookId)
    }

    override fun fetchByKey(libraryBook: LibraryBookItem): Single<Unit> {
        val bookId = libraryBook.cid.toInt()
        return booksMyLibraryRemoteDataSource.removeMyOrder(bookId)
    }

    /**
     * Logs the failure and substitutes an empty page, which isLoaded maps to false.
     */
    private object ErrorFallback : Function1<Throwable, Single<BooksPage>> {
        override fun invoke(it: Throwable): Single<BooksPage> {
            Timber.tag(TAG).e(it)
            return Single.just(BooksPage(null))
        }
    }

    fun loadFilteredBooks(
        page: Int,
        query: String?,
        filter: NewspaperFilter,
        fetchKind: List<FetchKind>?
    ): Single<BooksPage> {

        // A non-null query is treated as a next-page token, so the filter and fetchKind are
        // ignored on that path.
        return query?.run {
            booksRemoteDataSource.getNextPage(page, this)

        } ?: booksRemoteDataSource.getFilteredBooks(
            page = page,
            text = "",
            country = filter.bookParams?.country?.let { listOf(it.toInt()) },
            language = filter.bookParams?.language?.let { listOf(it.toInt()) },
            category = filter.bookParams?.category?.let { listOf(it.toInt()) },
            rid = filter.region?.id?.let { listOf(it) },
            prnType = filter.bookParams?.let { params -> params.typeId?.let { prnType -> params.typeName?.let { fcName -> listOf(prnType to fcName) } } },
            fetchKind = fetchKind
        )
    }

    fun loadLicensedBooks(
        page: Int,
        query: String?,
        filter: NewspaperFilter,
        filterLambda: Function3<*, *, *, *>
    ): Single<BooksPage> {

        // Licensed books are fetched once and cached in myLibraryBooks
        val licensedBooks: Single<List<Book>> = myLibraryBooks?.let { Single.just(it) }
            ?: purchaseRemoteDataSource.getLicenses()
                .filter(LicensesFilter)
                .flatMapObservable(LicensesObservableMapper(this))
                .toList()
                .doOnSuccess(LicensedBooksConsumer(this))

        // Errors in getting the licensed list are handled by LicensedBooksErrorHandler before the
        // page is loaded and then narrowed by filterLambda.
        return licensedBooks
            .onErrorResumeNext(LicensedBooksErrorHandler)
            .flatMap(LicensedBooksFlatMapper(this, page, query, filter))
            .flatMap(FilteredPageFlatMapper(filterLambda, page, query, filter, this))
    }

    companion object {
        private const val TAG = "DefaultBooksRepository"
    }
}
