/*
 * Presents an item of the user's library as a cover cell that works in two modes. In edit mode a
 * tap or a long press posts a selection-toggle event. Otherwise a tap opens the item according to
 * its kind (document, book or issue), going through detail screens when those are enabled. The
 * cell keeps its edit-mode and selection flags in step with the list's subjects and relays bus
 * events for its own item to a ribbon stream; every subscription goes into the shared composite,
 * so disposing it ends them all. The cover comes from a page image, a book preview URL, a rendered
 * first PDF page, or the base presenter.
 */
package app.catalog.items

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.issue.parse.MyLibraryItem
import library.LibraryBookItem
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem

import ep.odyssey.PdfDocument

import java.text.SimpleDateFormat
import java.util.Locale

import app.catalog2.CatalogService
import app.catalog.CatalogItemPresenter

import app.common.ItemOpenHelper
import app.common.IssueDetails
import app.common.PreviewClient

import app.di2.AppContainer

import app.documents.Documents

import events.EventBus

import app.imageurl.PreviewResult
import app.images.PreviewModels

import app.issue.Page
import app.issue.LayoutRect

import app.books2.BookOpener
import app.library.DocumentNavigation

import app.mylibrary.LibraryItemEvent

import app.navigation.Router

import cards.ArticleCardBinder

import app.pdf2.PageRenderKey

import app.catalog.items.OpenItemAction

import app.thumbnails.PreviewSizes

import app.issues.BaseActivity

class MyLibraryItemBlock(
    newspaper: IssueDetails,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    columnCount: Int,
    titleViewId: Int,
    selectedItemsObservable: io.reactivex.subjects.BehaviorSubject<*>,
    isInEditModeObservable: io.reactivex.subjects.BehaviorSubject<Boolean>
) : CatalogItemPresenter(
    newspaper, subscription, baseUrl, columnCount, titleViewId,
    filterMode = NewspaperFilter.FilterMode.Downloaded
), com.evsanor.pressreader.android.oem.publications.thumbnail.model.ThumbnailModel {

    companion object {
        /** Where a library list starts before a position was restored. */
        const val INITIAL_POSITION = 0
    }

    /**
     * This is null when the holder's component is not that concrete type, and then the book branch
     * of bind opens nothing.
     */
    val itemRepository: BookOpener? = (app.di2.ComponentHolder2.component as? app.di2.DaggerAppComponent.AppComponentImpl)?.getBooksInteractor()
    @JvmField
    val catalogService: CatalogService? = null
    val editModeSubject: io.reactivex.subjects.BehaviorSubject<Boolean> = io.reactivex.subjects.BehaviorSubject.create()
    // The list's selection, so a cell redraws its frame whenever the selection changes.
    val selectedItemsSubject: io.reactivex.subjects.BehaviorSubject<*> = selectedItemsObservable
    /**
     * Fed only by the bus subscription in init, with the type of each event for this item.
     */
    val itemEvents = io.reactivex.subjects.PublishSubject.create<LibraryItemEvent.Type>()
    val imageLoader = PreviewClient()
    /**
     * Both flags are written only by the init observers and are read by bind and
     * isEditModeSelected.
     */
    var isSelected = false
    var isInEditMode = false

    // What the older cover cell (oem MyLibraryThumbnailView) binds: the item, its cover, its state,
    // whether the list's selection holds it, and its library events (the "new" ribbon follows them).
    override val item: IssueDetails get() = newspaper
    val libraryItem: IssueDetails get() = newspaper
    val selection: io.reactivex.Observable<Boolean>
        get() = selectedItemsSubject.map { (it as? Collection<*>)?.contains(newspaper) == true }
    val ribbonUpdates: io.reactivex.Observable<LibraryItemEvent.Type> get() = itemEvents

    /**
     * The older cell gets the same cover object that loadPreview builds.
     */
    override fun imageSource(): Any? = loadPreview()

    // A library issue is on the device already: the state icon has nothing to start; the
    // presenter's click opens it like a tap on the cover.
    override fun downloadState() = thumbnails.DownloadProgressModel(newspaper,
        app.catalog.items.NewspaperDownloadPresenter(newspaper, subscription, catalogService) { activity, _, _ -> open(activity) },
        false, Runnable { })

    // bind's tap handling goes by the context only; the view is not read.
    override fun open(context: Context) = bind(context, View(context), false)

    /**
     * The edit-mode source is a BehaviorSubject, so a value it already holds arrives at
     * subscription time and isInEditMode is set before the first tap.
     */
    init {
        // Follow the edit mode and the current selection of the list.
        val editModeObserver = io.reactivex.internal.observers.LambdaObserver<Boolean>(
            { inEditMode -> isInEditMode = inEditMode },
            io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        )
        isInEditModeObservable.subscribe(editModeObserver)
        // Adding the observer to the shared composite ties its lifetime to the list's
        // subscription.
        subscription.add(editModeObserver)

        // Any emission that is not a collection, or is a collection without this item, clears
        // isSelected.
        val selectionObserver = io.reactivex.internal.observers.LambdaObserver<Any?>(
            { selectedItems -> isSelected = (selectedItems as? Collection<*>)?.contains(newspaper) == true },
            io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        )
        selectedItemsObservable.subscribe(selectionObserver)
        subscription.add(selectionObserver)

        // Library events for this item are delivered on the main thread.
        subscription.add(
            io.reactivex.internal.operators.observable.ObservableFilter<LibraryItemEvent>(EventBus.instance.listen(LibraryItemEvent::class.java)) { event ->
                event.item == this.newspaper
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { event -> itemEvents.onNext(event.type) }
        )
    }

    override fun getCatalogService() = catalogService

    override fun getBookOpener() = itemRepository

    // Order matters: sponsored, owned book, sample book, opened item, then new for items that are not samples.
    override fun getBadge(): ItemBadge.Kind =
        when {
            newspaper is MyLibraryItem && (newspaper as MyLibraryItem).isSponsored -> ItemBadge.Kind.Sponsored
            newspaper is LibraryBookItem && catalogService?.containsBook(newspaper as LibraryBookItem) == true -> ItemBadge.Kind.None
            newspaper is MyLibraryItem && (newspaper as MyLibraryItem).isSample && newspaper is LibraryBookItem -> ItemBadge.Kind.SampleBook
            newspaper is MyLibraryItem && (newspaper as MyLibraryItem).isOpened() -> ItemBadge.Kind.None
            newspaper !is MyLibraryItem || !(newspaper as MyLibraryItem).isSample -> ItemBadge.Kind.New
            else -> ItemBadge.Kind.None
        }

    override fun loadPreview(): Any? {
        return when (newspaper) {
            is MyLibraryDocumentItem -> {
                // The page image is requested at the page's own width. A missing URL becomes an
                // empty string, and null parts make this branch yield null.
                val documentItem = newspaper as MyLibraryDocumentItem
                imageLoader.getPreviewParts(
                    documentItem.pageImageUrl(documentItem.pageWidth()) ?: "",
                    PreviewClient.PreviewOptions(
                        cid = newspaper.cid,
                        width = PreviewSizes.widthFor(size)
                    )
                )
                    ?.also { return PreviewModels.create(it.first, it.second) }
            }
            is LibraryBookItem -> {
                val previewUrl = imageLoader.getPreviewUrl(
                    (newspaper as LibraryBookItem).previewUrl,
                    PreviewClient.PreviewOptions(
                        width = PreviewSizes.widthFor(size)
                    )
                )
                // The URL is wrapped only when TextChecks.hasText accepts it; otherwise there is no
                // preview.
                if (!previewUrl.isNullOrBlank()) PreviewResult(previewUrl) else null
            }
            else -> {
                if (newspaper is MyLibraryItem) {
                    val item = newspaper as MyLibraryItem
                    // The PDF cover is the first page, bounded by the item's full page size, and
                    // it is used only when the binder reports ready; otherwise the base
                    // presenter's preview is returned.
                    if (PdfDocument.isPDFSupported() && item.isPdf() && item.isDownloaded()) {
                        val page = Page(0)
                        page.item = item
                        page.bounds = LayoutRect(0, 0, item.pageWidth(), item.pageHeight())
                        val pdf = ArticleCardBinder(item, false)

                        if (pdf.isReady()) {
                            return PageRenderKey(pdf, page, true)
                        }
                    }
                }

                super.loadPreview()
            }
        }
    }

    override fun bind(context: Context, view: View, z: Boolean) {
        // In edit mode a tap only toggles the selection and opens nothing.
        if (isInEditMode) {
            toggleSelectedItem()
        } else {
            when {
                // With z false and issue details enabled, each kind goes to its detail screen.
                // With z true or details disabled, books and other items are opened directly by
                // the branches below.
                !z && AppContainer.getInstance().appConfiguration.isIssueDetailsEnabled() -> {
                    when (newspaper) {
                        is MyLibraryDocumentItem -> {
                            val activity = context as BaseActivity
                            // A document opens with its cid, its title (or an empty string), and
                            // its source URL; the other fields stay null.
                            DocumentNavigation.openDocument(activity, Documents.Document(
                                (newspaper as MyLibraryDocumentItem).cid,
                                newspaper.title ?: "",
                                null,
                                (newspaper as MyLibraryDocumentItem).documentInfo().sourceUrl,
                                null,
                                null,
                                null
                            ))
                        }
                        is LibraryBookItem -> {
                            val bundle = Bundle()
                            // The book's cid may be null, and in that case the bundle holds a null
                            // id.
                            bundle.putString("book_id", (newspaper as LibraryBookItem).book?.cid)
                            AppContainer.getInstance().router.openBookDetails(
                                Router.Lookup.findRouterFragment(context),
                                bundle
                            )
                        }
                        else ->
                            Router.Lookup.findRouterFragment(context)?.also { activity ->
                                AppContainer.getInstance().router.openIssueDetails(
                                    activity,
                                    newspaper.cid,
                                    newspaper.serviceName,
                                    newspaper.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) },
                                    -1
                                )
                            }
                    }
                }
                newspaper is LibraryBookItem -> {
                    // The book is opened only when a router fragment is found from the context.
                    // The opener is given the main router fragment and the shared subscription.
                    if (Router.Lookup.findRouterFragment(context) != null) {
                        itemRepository?.openBook(
                            newspaper as LibraryBookItem,
                            context as Activity,
                            Router.Lookup.findMainRouterFragment(context),
                            subscription
                        )
                    }
                }
                else ->
                    Router.Lookup.findActivity(context)?.also { activity ->
                        ItemOpenHelper.open(activity, subscription, newspaper) {
                            // The item must be a MyLibraryItem here. The reader is started from
                            // the activity found for the context, inside the helper's callback.
                            val intent = AppContainer.getInstance().router
                                .createReaderIntent(newspaper as MyLibraryItem)
                            activity.startActivity(intent)
                        }
                    }
            }
        }
    }

    override fun isSmartEnabled(): Boolean {
        return false
    }

    fun isEditModeSelected(): Boolean {
        // True only when both flags are set, so outside edit mode an item never counts as
        // selected.
        return isInEditMode && isSelected
    }

    /** A long press selects the item (or deselects it) the same way a tap does in edit mode. */
    fun onLongClick(): Boolean {
        toggleSelectedItem()
        return true
    }

    fun toggleSelectedItem() {
        if (newspaper is MyLibraryItem) {
            // Posts the inverse of the current selection, so outside edit mode the event asks to
            // select. This method does not change isSelected, which changes only when the list's
            // selection subject emits. Items that are not a MyLibraryItem post nothing.
            EventBus.instance.post(OpenItemAction(newspaper as MyLibraryItem, !isEditModeSelected()))
        }
    }
}
