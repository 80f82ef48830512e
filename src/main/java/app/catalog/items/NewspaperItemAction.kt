/*
 * Supplies what a catalog list cell needs for one issue or book: a badge, the author, a preview
 * source, a formatted issue date and a click handler that opens, downloads or pauses the item.
 * Subclasses implement bind and may override getExtra, getBookHandler and the other open members.
 * createAction hands its click lambda and the catalog service from getExtra to a
 * NewspaperDownloadPresenter, which calls the lambda back with the Activity and the current State.
 * Members read the mutable newspaper field at call time, except the lazy values, which keep what
 * they read the first time.
 */
package app.catalog.items

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.catalog2.CatalogService
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import bookmodel.Book
import app.drafts.Draft
import app.imageurl.PreviewResult
import app.common.IssueDetails
import app.common.PreviewClient
import app.common.Schedule
import app.books2.BookOpener
import app.books2.DownloadPresenter
import app.books2.OpenNewspaperHelper
import navigation.ActivityHelper
import session.CurrentSession
import library.LibraryBookItem
import images.ImageServerConfig
import io.reactivex.disposables.CompositeDisposable
import app.di2.AppContainer
import yj.DateUtils2
import app.issues.BaseActivity
import zj.UrlBuilder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * baseUrl is the image-server root used for issue previews, size is passed through
 * DateUtils2.toPixels to get the preview width, and mode controls whether a night edition is
 * previewed.
 */
abstract class NewspaperItemAction(
    var newspaper: IssueDetails,
    val subscription: CompositeDisposable,
    val baseUrl: String,
    val size: Int,
    val position: Int,
    val mode: NewspaperFilter.FilterMode
) {

    companion object {
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    }

    val previewClient = PreviewClient()
    /**
     * Read once, when the action is built, so later config changes do not reach actions that
     * already exist.
     */
    val freeEnabled =
        AppContainer.instance().config().catalog.freeEnabled
    /**
     * Computed on first access only, so reassigning newspaper afterwards keeps the old title; a
     * null title is cached as an empty string.
     */
    val title: Lazy<String> = lazy { newspaper.title ?: "" }
    val smartEnabled: Lazy<Boolean> = lazy { newspaper.enableSmart }

    abstract fun bind(context: Context, view: View, showDropshadow: Boolean)

    /**
     * Only Book and LibraryBookItem carry an author; a LibraryBookItem with no libraryBook, and
     * any other type, give an empty string.
     */
    fun getAuthor(): String = when {
        newspaper is Book -> (newspaper as Book).authorName
        newspaper is LibraryBookItem -> (newspaper as LibraryBookItem).libraryBook?.authorName ?: ""
        else -> ""
    }

    open fun getExtra(): CatalogService? = null

    open fun transformBitmap(bitmap: Bitmap): Bitmap = bitmap

    open fun createAction(): NewspaperDownloadPresenter {
        val catalogService = getExtra()
        // The branch depends first on the download status: Downloading pauses, Cloud opens the
        // item if it is already local and downloads it otherwise, and any other status opens it
        // directly.
        val onClick: (Activity, View, NewspaperDownloadPresenter.State) -> Unit =
            { activity, _, state ->
                val status = state.status
                val item = state.item
                if (status == NewspaperDownloadProgress.DownloadState.Downloading) {
                    item?.pauseDownload()
                } else if (status == NewspaperDownloadProgress.DownloadState.Cloud) {
                    // When item is null or still needs a download, control goes to the else
                    // branch, where item?.download() does nothing if item is null.
                    if (item != null && !item.requiresDownload()) {
                        val routerFragment =
                            ActivityHelper.findRouterFragment(activity)
                        // A Cloud item opens here only if it is a Book or a LibraryBookItem, the
                        // activity has a router fragment and getBookHandler returns a BookOpener;
                        // in every other case the click has no effect.
                        if (newspaper is Book) {
                            if (routerFragment != null) {
                                getBookHandler()?.openBookSafely(
                                    newspaper as Book,
                                    activity,
                                    ActivityHelper.getRouter(activity),
                                    subscription
                                )
                            }
                        } else if (newspaper is LibraryBookItem) {
                            val libraryBookItem = newspaper as LibraryBookItem
                            val libraryBook = libraryBookItem.libraryBook
                            if (routerFragment != null && libraryBook != null) {
                                getBookHandler()?.openBookSafely(
                                    libraryBook,
                                    activity,
                                    ActivityHelper.getRouter(activity),
                                    subscription
                                )
                            }
                        }
                    } else {
                        item?.download()
                    }
                } else {
                    // Document-category entries do not open a reader here. They use the entry's
                    // saved draft, or build one from cid, title and an "RTL"/"LTR" direction, and
                    // then clear the pending flag on the matching document.
                    val isRestrictedDoc =
                        (newspaper as? CatalogEntry)?.analyticsCategory == CatalogEntry.AnalyticsCategory.Document
                    if (isRestrictedDoc) {
                        val draftData = (newspaper as CatalogEntry).documentDraft ?: Draft.DraftData(
                            newspaper.cid, newspaper.title ?: "", null,
                            if ((newspaper as CatalogEntry).rightToLeft) "RTL" else "LTR",
                            null, null, null
                        )
                        OpenNewspaperHelper.getOrCreateDocument(draftData).setPending(false)
                    } else {
                        val routerFragment =
                            ActivityHelper.findRouterFragment(activity)
                        if (newspaper is Book) {
                            if (routerFragment != null) {
                                getBookHandler()?.openBookSafely(
                                    newspaper as Book,
                                    activity,
                                    ActivityHelper.getRouter(activity),
                                    subscription
                                )
                            }
                        } else if (newspaper is LibraryBookItem) {
                            val libraryBookItem: LibraryBookItem =
                                newspaper as LibraryBookItem
                            val libraryBook: Book? = libraryBookItem.libraryBook
                            if (routerFragment != null && libraryBook != null) {
                                getBookHandler()?.openBookSafely(
                                    libraryBook,
                                    activity,
                                    ActivityHelper.getRouter(activity),
                                    subscription
                                )
                            }
                        } else {
                            // A plain issue is described by cid, date, service and parsed
                            // schedule. The activity must be a BaseActivity, or the cast throws.
                            val newspaperInfo = NewspaperInfo().apply {
                                cid = newspaper.cid
                                issueDate = newspaper.issueDate
                                serviceName = newspaper.serviceName
                                schedule = CatalogEntry.parseSchedule(newspaper.schedule)
                            }
                            OpenNewspaperHelper.downloadAndOpen(
                                activity as BaseActivity,
                                DownloadPresenter.PresentationState(newspaperInfo), null
                            )
                        }
                    }
                }
            }
        // The presenter receives the same newspaper and subscription, so any book opened through
        // the lambda is tied to that subscription.
        return NewspaperDownloadPresenter(newspaper, subscription, catalogService, onClick)
    }

    open fun getBookHandler(): BookOpener? = null

    enum class Badge {
        None,
        Free,
        SampleIssue,
        SampleBook,
        Sponsored,
        New
    }

    /**
     * Order sets precedence: a cid in the sample-issue list wins, then Free, then Sponsored. Free
     * also needs free content enabled, no active store subscription and a current service that
     * cannot purchase, so a free, sponsored issue seen with an active store subscription gets
     * Sponsored.
     */
    open fun getBadge(): Badge {
        val appSettings = AppContainer.instance().appSettings()
        val subscribedToAppStore =
            appSettings.hasStoreSubscription && appSettings.storeSubscription.isActive()
        val service = CurrentSession.currentService()
        // Having no current service, or no status data for it yet, counts as not being able to
        // purchase.
        val canPurchase = if (service != null) {
            val subject = AppContainer.instance().serviceStatusManager.getServiceSubject(service)
            subject?.value?.data?.canPurchase ?: false
        } else false

        return when {
            AppContainer.instance().config().catalog.sampleIssueCids.contains(
                newspaper.cid
            ) -> Badge.SampleIssue
            newspaper.isFree && freeEnabled && !subscribedToAppStore && !canPurchase -> Badge.Free
            newspaper.isSponsored -> Badge.Sponsored
            else -> Badge.None
        }
    }

    open fun isSmartEnabled() = smartEnabled.value
    /**
     * Returns a PreviewResult when the item has its own preview URL, a cover URL for Document
     * entries, an issue preview URL for everything else, or null when no source can be built.
     */
    open fun loadPreview(): Any? {
        val previewUrl = newspaper.previewUrl
        return if (previewUrl != null) {
            PreviewResult(
                previewClient.buildPreviewUrl(
                    previewUrl,
                    PreviewClient.PreviewOptions(width = DateUtils2.toPixels(size))
                )
            )
        } else if ((newspaper as? CatalogEntry)?.analyticsCategory == CatalogEntry.AnalyticsCategory.Document) {
            // This local baseUrl is the image server's root and hides the constructor's baseUrl;
            // without an image-server config there is no document cover.
            val baseUrl = ImageServerConfig.subject().value?.baseUrl ?: return null
            val imageUrl = String.format(
                "%s%s",
                baseUrl,
                (newspaper as CatalogEntry).coverPath
            )
            // The cid is appended as a query string after the cover path.
            UrlBuilder.create(imageUrl, "?" + newspaper.cid)
        } else {
            // The night edition is previewed instead, except when listing latest issue dates
            val target: IssueDetails = if (newspaper is CatalogEntry && (newspaper as CatalogEntry).nightEdition != null
                && mode != NewspaperFilter.FilterMode.LatestIssueDates
            ) {
                (newspaper as CatalogEntry).nightEdition
            } else {
                newspaper
            }
            // The preview is addressed by service, date and the two version signatures of the
            // chosen target, at the pixel width derived from size.
            val result = previewClient.buildIssuePreview(
                baseUrl,
                PreviewClient.PreviewOptions(
                    serviceName = target.cid, itemID = 1,
                    date = target.issueDate,
                    signature = target.issueVersion,
                    datelessSignature = target.expungeVersion, width = DateUtils2.toPixels(size)
                )
            )
            // A null result from the client leaves the item without a preview.
            if (result != null) {
                UrlBuilder.create(result.second, result.third)
            } else {
                null
            }
        }
    }

    /**
     * Returns an empty string when issueDate is null.
     */
    fun formatIssueDate(context: Context): String {
        return newspaper.issueDate?.let { date ->
            if (CatalogEntry.parseSchedule(newspaper.schedule) !== Schedule.Irregular
                && CatalogEntry.parseSchedule(newspaper.schedule) !== Schedule.Monthly
            ) {
                // Regular schedules use the date pattern from resources in the device locale;
                // Irregular and Monthly issues show only the full month name and the four-digit
                // year.
                val formatter = SimpleDateFormat(
                    context.getString(R.string.date_format_1),
                    Locale.getDefault()
                )
                formatter.format(date)
            } else {
                val formatter = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                formatter.format(date)
            }
        } ?: ""
    }
}
