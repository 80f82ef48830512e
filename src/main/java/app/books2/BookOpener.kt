/*
 * Turns a catalog book into an opened library item plus its licence, or into an error shown to the
 * user. openBookSafely and the item-based openBook feed the private openBook, which runs
 * prepareOfflineLicense on the io scheduler and reacts on the main thread. That step either reuses
 * the licence stored on the library item or, when online under a service that disallows offline,
 * runs purchaseBook, renewLicense and possibly createLicense against the catalog service. Library
 * items come from the container's storage provider by book cid, applyLicense writes fetched
 * licences back onto them, and failures end in showPurchaseError.
 */
package app.books2

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import app.catalog2.CatalogService
import app.common.NetworkUtils
import app.common.isDataSaverOn
import bookmodel.Book
import bookmodel.ContentAvailability
import bookmodel.License
import bookmodel.LicenseMessage
import bookmodel.RenewState
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookCanNotBeOpenedOfflineException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import app.di2.AppContainer
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.issue.parse.ReadingEvents
import library.LibraryBookItem
import lifecycle.ActivityBinder
import popup.DropdownPopup
import timber.log.Timber
import java.util.Calendar

/**
 * Holds the catalog service used for the cover, section, details and licence requests, and the
 * service manager whose current service decides whether a stored licence is tried first.
 */
class BookOpener(
    internal val booksRepository: CatalogService,
    val serviceManager: ServiceManager

) {

    /**
     * What a successful open hands to the caller: the stored library item and the licence it opens
     * with, plus an optional renewal notice that openBook shows before opening.
     */
    data class OpenBookDetails(
        val myLibraryBookItem: LibraryBookItem,
        val licenseWithMessage: LicenseeWithMessage
    )

    /**
     * Outcome of the first stage of prepareOfflineLicense: Offline carries a stored licence to
     * reuse as is, and Available means the online purchase and renewal steps must run.
     */
    sealed class OpenBookResult {
        data class Offline(
            val myLibraryBookItem: LibraryBookItem,
            val license: License,
        ) : OpenBookResult()

        object Available : OpenBookResult()
    }

    /**
     * isMapBook makes purchaseBook skip the content-availability request; the subscription goes
     * into the caller's CompositeDisposable, so disposing it drops a pending open.
     */
    private fun openBook(
        book: Book,
        isMapBook: Boolean = false,
        activity: Activity,
        routerFragment: RouterFragment?,
        onBookOpened: (OpenBookDetails) -> Unit,
        compositeDisposable: CompositeDisposable,
    ) {
        // Lookups and repository calls run on the io scheduler, while the dialogs and the
        // onBookOpened callback run on the main thread.
        compositeDisposable.add(
            prepareOfflineLicense(book, isMapBook)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ActivityBinder<OpenBookDetails>(activity))
                .subscribe(
                    { details: OpenBookDetails ->
                        val openBookAction = { onBookOpened(details) }
                        // With a renewal notice the book opens only from the dialog's Close
                        // button; the positive button is handed to ConfirmDismissListener with the
                        // router fragment instead.
                        if (details.licenseWithMessage.bookRenewLicenseMessage != null) {
                            var message = details.licenseWithMessage.bookRenewLicenseMessage.text()
                            // Fill the {key} placeholders of the message with its parameters
                            details.licenseWithMessage.bookRenewLicenseMessage.params()?.let { params ->
                                for ((key, value) in params) {
                                    // Example: text "Renewed for {days} days" with params {days=7}
                                    // becomes "Renewed for 7 days"; params whose key is absent
                                    // leave the text unchanged, and placeholders without a param
                                    // stay.
                                    message = message.replace("{$key}", value)
                                }
                            }
                            val context = activity
                            AlertDialog.Builder(context)
                                .setMessage(message)
                                .setPositiveButton(
                                    context.getString(R.string.books_license_expired_button_open_map),
                                    ConfirmDismissListener(routerFragment)
                                )
                                .setNegativeButton(
                                    context.getString(R.string.close)
                                ) { _, _ -> openBookAction() }
                                .show()
                        } else {
                            // Without a notice the callback runs at once.
                            openBookAction()
                        }
                    },
                    { throwable ->
                        Timber.e("OpenBookHelper", throwable.message.orEmpty())
                        // Every failure of the chain, including the null-book and library lookup
                        // errors, is turned into UI here.
                        showPurchaseError(activity, routerFragment, throwable)
                    },
                )
        )
    }

    /**
     * Works in two stages: first decide Offline or Available from network, service and library
     * state, then build OpenBookDetails, either from the stored licence or through purchase,
     * lookup and renewal.
     */
    private fun prepareOfflineLicense(
        book: Book?,
        isMapBook: Boolean = false,
    ): Single<OpenBookDetails> {
        val openBookResultSource: Single<OpenBookResult> = if (book == null) {
            Single.error(Exception("Book can not be null."))
        } else {
            val currentService = serviceManager.currentService()
            // A null current service counts as not offline-capable.
            val isServerCacheable = currentService != null && currentService.isOfflineAllowed
            // Only online with a service that disallows offline goes straight to the online steps;
            // offline, or online with an offline-capable service, must use the stored licence, so
            // that case never reaches purchaseBook from here.
            if (NetworkUtils.isNetworkConnected() && isServerCacheable.not()) {
                Single.just(OpenBookResult.Available)
            } else {
                val myLibraryBookItem = myLibraryBookItem(book)
                val context = AppContainer.getInstance().context
                if (myLibraryBookItem == null) {
                    Single.error(BookCanNotBeOpenedOfflineException())
                } else {
                    val dataSaverEnabled = context!!.isDataSaverOn
                    // An item without an expiry date counts as not expired; one whose date lies
                    // before now counts as expired.
                    val expired = myLibraryBookItem.expiryDate?.before(Calendar.getInstance().time) == true
                    val license = myLibraryBookItem.libraryInfo
                    // A missing stored licence, a past expiry or data saver on each fail with
                    // BookCanNotBeOpenedOfflineException, which showPurchaseError shows as the
                    // licence-expired dialog.
                    if (license == null || expired || dataSaverEnabled) {
                        Single.error(BookCanNotBeOpenedOfflineException())
                    } else {
                        Single.just(
                            OpenBookResult.Offline(
                                myLibraryBookItem = myLibraryBookItem,
                                license = license,
                            )
                        )
                    }
                }
            }
        }
        // Offline results get no renewal notice, so openBook opens them without a dialog.
        return openBookResultSource.flatMap { openBookResult ->
            when (openBookResult) {
                is OpenBookResult.Offline ->
                    Single.just(
                        OpenBookDetails(
                            myLibraryBookItem = openBookResult.myLibraryBookItem,
                            licenseWithMessage = LicenseeWithMessage(
                                license = openBookResult.license,
                                bookRenewLicenseMessage = null,
                            ),
                        ),
                    )
                is OpenBookResult.Available -> purchaseBook(book, isMapBook = isMapBook)
                    .flatMap {
                        // The item is looked up only after purchaseBook succeeds; a book missing
                        // from the library then fails with BookNotAvailableException.
                        when (val myLibraryBookItem = book?.let { myLibraryBookItem(it) }) {
                            null -> Single.error(BookNotAvailableException())
                            else -> renewLicense(myLibraryBookItem)
                                .map { licenseWithMessage -> OpenBookDetails(myLibraryBookItem, licenseWithMessage) }
                        }
                    }
            }
        }
    }

    /**
     * Entry for a catalog book, always with isMapBook false, so purchaseBook checks the content
     * availability of every book opened online this way.
     */
    fun openBookSafely(
        book: Book,
        activity: Activity,
        routerFragment: RouterFragment?,
        compositeDisposable: CompositeDisposable,
    ) {
        openBook(book, false, activity, routerFragment, { openBookDetails ->
            val myLibraryBookItem = openBookDetails.myLibraryBookItem
            val book = myLibraryBookItem.libraryBook
            if (myLibraryBookItem.isExpired && book != null) {
                // An expired book has nothing to open: the provider is read, then the open fails.
                AppContainer.getInstance().billingClientProvider
                throw NullPointerException()
            }
            // Reached for items that are not expired, or that have no library book.
            myLibraryBookItem.setReadable(false)
        }, compositeDisposable)
    }

    /**
     * The open after a download (BookDownloadResultHandler): the stored licence or the online
     * steps (OpenBookDependingOnService), retry being the offline mode the fetched licence gets.
     * Failures show as in openBook.
     */
    @JvmName("openDownloadedBook")
    fun openBook(
        book: Book?,
        retry: Boolean,
        activity: Activity,
        fragment: RouterFragment?,
        handler: (OpenBookDetails) -> Unit,
        callback: CompositeDisposable,
    ) {
        // A library item with a stored licence starts as Offline; a null book, a book missing from
        // the library or an item without a licence starts as Available.
        val result: Single<OpenBookResult> = when (val item = book?.let { myLibraryBookItem(it) }) {
            null -> Single.just(OpenBookResult.Available)
            else -> item.libraryInfo?.let { Single.just<OpenBookResult>(OpenBookResult.Offline(item, it)) }
                ?: Single.just(OpenBookResult.Available)
        }
        // The cast fails the chain with ClassCastException if OpenBookDependingOnService yields
        // another type; unlike the private openBook, this chain shows no renewal-notice dialog.
        callback.add(
            result.flatMap { OpenBookDependingOnService(this, book, retry).invoke(it) }
                .map { it as OpenBookDetails }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handler(it) }, { showPurchaseError(activity, fragment, it) })
        )
    }

    /** A library cell's book: opened like openBookSafely; an item without a readable book opens nothing. */
    fun openBook(
        item: LibraryBookItem,
        activity: Activity,
        routerFragment: RouterFragment?,
        compositeDisposable: CompositeDisposable,
    ) {
        item.libraryBook?.let { openBookSafely(it, activity, routerFragment, compositeDisposable) }
    }

    /**
     * Map books pass without a request; otherwise fetchCover decides: Free passes, Sectioned
     * passes once fetchSection succeeds, Paid fails with PaidBookException, and Expired fails with
     * RenewBookFailedException if the book is in the library, BookNotAvailableException if not.
     */
    private fun purchaseBook(book: Book?, isMapBook: Boolean): Single<Unit> = when (book) {
        null -> Single.error(Exception("Purchase book - book can not be null."))
        else -> when {
            isMapBook -> Single.just(Unit)
            else -> booksRepository.fetchCover(book).flatMap {
                val contentAvailability = it
                val myLibraryBookItem = myLibraryBookItem(book)
                when (contentAvailability) {
                    is ContentAvailability.Free -> Single.just(Unit)
                    is ContentAvailability.Sectioned -> booksRepository.fetchSection(contentAvailability.section)
                    is ContentAvailability.Paid -> Single.error(PaidBookException())
                    is ContentAvailability.Expired -> when (myLibraryBookItem) {
                        null -> Single.error(BookNotAvailableException())
                        else -> Single.error(RenewBookFailedException())
                    }
                }
            }
        }
    }

    /**
     * fetchDetails gives the renewal state: PURCHASE_REQUIRED reruns the availability check and
     * then fetches a fresh licence with no notice, RENEWED fetches a fresh licence and keeps the
     * notice, and any other state reuses the stored licence with the notice, failing if none is
     * stored.
     */
    private fun renewLicense(item: LibraryBookItem): Single<LicenseeWithMessage> {
        val book = item.libraryBook ?: return Single.error(Exception("Renew license - Book can not be null."))
        return booksRepository.fetchDetails(book).flatMap { licenseRenewal ->
            when (licenseRenewal.state()) {
                // Any purchase error, Paid included, is replaced by BookNotAvailableException, so
                // paid content shows the licence-expired dialog here rather than the paid popup.
                RenewState.PURCHASE_REQUIRED -> purchaseBook(book, false)
                    .onErrorResumeNext { throwable ->
                        Single.error(BookNotAvailableException())
                    }
                    .flatMap { createLicense(item, null) }
                RenewState.RENEWED -> createLicense(item, licenseRenewal.message())
                else -> when (val license = item.libraryInfo) {
                    null -> Single.error(Exception("Renew license - License can not be null."))
                    else -> Single.just(LicenseeWithMessage(license, licenseRenewal.message()))
                }
            }
        }
    }

    /**
     * fetchNewspaper gets the item's current offline flag; LicenseApplier stores the licence on
     * the item in doOnSuccess before the mapper pairs it with the notice, so the item is updated
     * before openBook receives the result.
     */
    private fun createLicense(item: LibraryBookItem, message: LicenseMessage?): Single<LicenseeWithMessage> {
        val book = item.libraryBook ?: return Single.error(Exception("Create License - book can not be null."))
        return booksRepository.fetchNewspaper(book, item.isOfflineMode)
            .doOnSuccess(LicenseApplier(item, this))
            .map(LicenseWithMessageMapper(message))
    }

    /**
     * A null licence changes nothing; otherwise the download ids become just the licence id, the
     * offline flag is set, and only then is the licence itself stored.
     */
    internal fun applyLicense(book: LibraryBookItem, license: License?, isOfflineMode: Boolean) {
        if (license != null) {
            book.downloadIds.clear()
            book.downloadIds.add(license.id())
            book.isOfflineMode = isOfflineMode
            if (book.isPendingReadingEvent) {
                // Clearing the flag before posting means a later licence application does not post
                // Refresh again.
                book.isPendingReadingEvent = false
                EventBus.post(ReadingEvents.Refresh())
            }
            book.setLibraryInfo(license)
        }
    }

    /**
     * Licence paired with the optional renewal notice; openBook shows a non-null notice in a
     * dialog before opening.
     */
    data class LicenseeWithMessage(
        val license: License,
        val bookRenewLicenseMessage: LicenseMessage?,
    )

    /**
     * PaidBookException shows a centered paid-book popup over the router fragment's view, with
     * nothing shown if the fragment or its view is null. The licence errors show the expired
     * dialog, the download limit shows an OK dialog and requests an interstitial ad, and anything
     * else shows a short toast with the message.
     */
    fun showPurchaseError(activity: Activity, routerFragment: RouterFragment?, e: Throwable) = when (e) {
        is PaidBookException -> routerFragment?.let { fragment ->
            fragment.view?.let { view ->
                DropdownPopup(
                    ContextThemeWrapper(view.context, R.style.Theme_Pressreader),
                    DropdownPopup.Type.PaidBook
                ).apply {
                    animationStyle = R.style.DropdownPopupAnimation
                }.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
            Unit
        }
        is BookNotAvailableException, is RenewBookFailedException, is BookCanNotBeOpenedOfflineException ->
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.books_license_expired_title))
                .setMessage(activity.getString(R.string.books_license_expired_message))
                .setPositiveButton(
                    activity.getString(R.string.books_license_expired_button_open_map),
                    CloseFragmentListener(routerFragment),
                )
                .setNegativeButton(
                    activity.getString(R.string.close), DismissListener()
                )
                .show()
        is BookDownloadingLimitException ->
            AlertDialog.Builder(activity)
                .setMessage(R.string.books_downloading_limit_message)
                .setNegativeButton(
                    activity.getString(R.string.btn_ok)
                ) { _, _ -> }
                .show()
                .also { AppContainer.getInstance().adsFramework.requestInterstitialAd() }
        else ->
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT)
                .show()
    }

    /** The older open steps' name for the book's library item (null when the library lacks it). */
    internal fun findLibraryBook(book: Book): LibraryBookItem? = myLibraryBookItem(book)

    /**
     * Items are stored under "book_id_" plus the book's cid, so cid 42 gives "book_id_42"; a
     * missing entry or one of another type yields null.
     */
    private fun myLibraryBookItem(book: Book) =
        AppContainer.getInstance().storageProvider.findByKey("book_id_${book.cid}") as? LibraryBookItem
}
