/*
 * Shows a paged feed of article rows in a RecyclerView, loaded from a FeedDataSource. requestData
 * subscribes to the source's loadItems and turns each page into row wrappers on the main thread
 * with buildItems, which uses block layout, bookmark or plain-list rules. It then runs
 * applyLayoutHints on a background scheduler and, back on the main thread, appends the rows not
 * already shown, notifies the view and runs the one-shot callbacks. A header, loading or error row
 * is kept as the last entry of items while a page is pending or has failed, and is removed again
 * before new rows go in. Binding a row near the end of the list posts a ViewUpdateTask. Articles
 * the block layout did not place are carried over to the next page in cachedItems, and clearItems
 * and reload reset that state.
 */
package app.homefeed

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapters.SelectableAdapter
import app.articledetails.DisplayMode
import app.articlepreview.BaseViewHolder
import app.articlepreview.FeedViewHolderFactory
import app.articlepreview.ShowMoreViewHolder
import lq.ArticleItem
import lq.ArticleItemModel
import lq.ArticlePreviewModel
import lq.Article as Listable
import app.issue.Article
import app.blocklayout.BlockLayoutBuilder
import app.di2.AppContainer
import app.homefeed.items.ArticleItemWrapper
import app.homefeed.items.ErrorFooterItem
import app.homefeed.items.FeedItemWrapper
import app.homefeed.items.HeaderItem
import app.homefeed.items.LoadingFooterItem
import app.homefeed.items.ProfileItemWrapper
import app.homefeed2.FeedDataSource
import app.homefeed2.CategoryFeedProvider
import app.homefeed2.CollectionFeedDataSource
import app.homefeed2.SearchSource
import listeners.ArticleListener
import app.issues.ViewUpdateTask
import logging.Logger2
import utils.AccountUtils
import cards.ArticleCardBinder
import layout.ArticlePreviewLayoutManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.Schedulers
import app.rx.SizeChangeSubject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.util.LinkedList

/**
 * When loadOnStart is true, init starts the first load at once. itemFilter is used as a
 * placeholder row, added once the source is complete and returned no rows at all.
 */
open class HomeFeedAdapter(
    val dataSource: FeedDataSource,
    protected val holderFactory: FeedViewHolderFactory,
    private val imageLoader: ArticleListener,
    private val statusProvider: ArticleCardBinder?,
    var layoutHelper: ArticlePreviewLayoutManager,
    private val feedType: DisplayMode,
    loadOnStart: Boolean,
    private var onDataChanged: Runnable?,
    private val onReady: Runnable?,
    private val itemFilter: Listable?,
) : SelectableAdapter<RecyclerView.ViewHolder>() {
    /**
     * bindItem posts a ViewUpdateTask when fewer than this many rows follow the bound one. For
     * example, with 50 rows, binding position 35 leaves 15, which is below 20.
     */
    protected var pageSize: Int = 20

    /**
     * Articles left unplaced by the block layout. They are put in front of the next page's
     * articles in the sections path of buildItems.
     */
    private val cachedItems: ArrayList<Listable> = ArrayList()
    /**
     * Rows in adapter order, changed on the main thread. A loading or error footer, when present,
     * is always the last row.
     */
    val items: LinkedList<FeedItemWrapper> = LinkedList()
    // The shown rows, as the flow screens read them.
    val data: List<FeedItemWrapper> get() = items
    /**
     * Holds the load subscriptions. Once it is disposed on detach, RxJava disposes anything added
     * later right away, so later loads never deliver rows.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Emits the old and new row counts after each successful load.
     */
    val sizeChanges = SizeChangeSubject<Pair<Int, Int>>()
    /**
     * Assigned in init from the device layout and the current orientation, because it has no
     * initializer of its own.
     */
    private var blockLayout: BlockLayoutBuilder

    /** The screens rebuild it when orientation or account layout may have changed. */
    var layoutBuilder: BlockLayoutBuilder
        get() = blockLayout
        set(value) {
            blockLayout = value
        }

    /** Each runs once, after the next load's rows are in (the screen's post-reload step, the translation notice). */
    var postReloadTask: Runnable? = null
    var translationRunnable: Runnable? = null

    init {
        // The application context from AppContainer supplies the layout and the orientation, so no
        // view is needed to build the adapter.
        val context = AppContainer.instance.context
        blockLayout = BlockLayoutBuilder(context, AccountUtils.getDeviceLayout(context), context.resources.configuration.orientation)
        // RecyclerView needs each wrapper's getStableId to stay the same for the same row.
        setHasStableIds(true)
        if (loadOnStart) {
            refresh()
        }
    }

    /**
     * Uses a default holder factory, always loads on start, and has no ready callback and no
     * placeholder row.
     */
    constructor(
        dataSource: FeedDataSource,
        imageLoader: ArticleListener,
        statusProvider: ArticleCardBinder?,
        layoutHelper: ArticlePreviewLayoutManager,
        feedType: DisplayMode,
        onDataChanged: Runnable?,
    ) : this(dataSource, FeedViewHolderFactory(), imageLoader, statusProvider, layoutHelper, feedType, true, onDataChanged, null, null)

    /**
     * Replaces any existing loading or error footer with a fresh one. On an empty list a
     * HeaderItem is added instead, so the first page shows the header row while it loads.
     * Notification errors are logged, not thrown.
     */
    fun showLoadingFooter() {
        if (hasLoadingFooter() || items.lastOrNull() is ErrorFooterItem) {
            removeLastItem()
        }
        if (items.isEmpty()) {
            items += HeaderItem(null)
        } else {
            items += LoadingFooterItem(null)
        }
        val notifyInserted = Runnable { notifyItemInserted(items.size - 1) }
        try {
            notifyInserted.run()
        } catch (e: Exception) {
            Logger2.log(e)
        }
    }

    /**
     * The error row is added only while the source still has more to load, so a finished feed ends
     * without it.
     */
    fun showErrorFooter() {
        if (hasLoadingFooter()) {
            removeLastItem()
        }
        if (!dataSource.isComplete()) {
            items += ErrorFooterItem(null)
            notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Sends no notification; callers must notify the view themselves, as reload does.
     */
    open fun clearItems() {
        items.clear()
        cachedItems.clear()
    }

    /**
     * Picks one of three paths. SmartFlow, or Bookmarks without sections, gives one plain wrapper
     * per item. Bookmarks with sections gives full-layout article wrappers and profile wrappers.
     * Every other type either runs the section block layout or wraps the items one by one and
     * stamps search data on them.
     */
    protected fun buildItems(
        query: String, itemList: List<Listable>,
        highlights: ArrayList<Any?>
    ): ArrayList<FeedItemWrapper> {
        if ((feedType == DisplayMode.SmartFlow) ||
            (feedType == DisplayMode.Bookmarks && !AccountUtils.isSectionsEnabled())
        ) {
            return itemList
                .map { FeedItemWrapper(it) }
                .toCollection(ArrayList(itemList.size))
        } else if (feedType == DisplayMode.Bookmarks) {
            val newItems = ArrayList<FeedItemWrapper>(itemList.size)
            itemList.forEach { listable ->
                if (listable.type == 2) {
                    if (listable is ArticleItem) {
                        if (listable.article.previewLayout == null) {
                            // Preview layouts are made lazily and kept on the article, so a later
                            // page or a rebuild reuses them.
                            listable.article.previewLayout = layoutHelper.createPreviewLayout(listable.article)
                        }
                        val wrapper = ArticleItemWrapper(listable)
                        wrapper.applyLayoutMode(2)
                        newItems.add(wrapper)
                    } else {
                        newItems.add(FeedItemWrapper(listable))
                    }
                } else if (listable is ArticleItemModel) {
                    newItems.add(ProfileItemWrapper(listable))
                } else {
                    newItems.add(FeedItemWrapper(listable))
                }
            }
            return newItems
        } else {
            if (shouldUseSections()) {
                // True on the first page, when at most the header row is shown. After
                // showLoadingFooter on an empty list, items holds exactly that one HeaderItem.
                val hasHeader = items.size <= 1
                var hasVideoPreview = false
                itemList.forEach {
                    // Any item of type 6 in the page turns on allowSkip for the block layout.
                    if (it.type == 6) {
                        hasVideoPreview = true
                    }
                }
                // The first page of a category feed follows the section's layout pattern for the current orientation
                val pattern: List<Int>? = if ((dataSource is CategoryFeedProvider) && hasHeader) {
                    val section: HomeFeedSection = dataSource.category
                    // If the section has no pattern for this orientation, an empty list is passed
                    // instead of null.
                    section.layoutPatterns[AppContainer.instance.context.resources.configuration.orientation] ?: ArrayList()
                } else {
                    null
                }
                val availableHighlights = ArrayList<Listable>()
                val allArticles = ArrayList<Listable>()
                // Leftovers come first, then the new page. For example, 3 held-over articles plus
                // 20 new ones give the builder 23. The cache is cleared before the build, so
                // afterwards it holds only this build's leftovers.
                allArticles.addAll(cachedItems)
                allArticles.addAll(itemList)
                cachedItems.clear()
                val allowSkip = hasVideoPreview || dataSource is CollectionFeedDataSource

                val feed = blockLayout.build(allArticles, pattern, availableHighlights, allowSkip)
                // Items the block layout could not place are kept for the next page
                cachedItems.addAll(availableHighlights)
                return feed
            } else {
                // Only type-2 ArticleItems get a layout and search data. A SearchSource supplies
                // its own query and leaves any highlights already on the article, while other
                // sources set both the query and the highlights from the arguments.
                return itemList.map { it1 ->
                    if (it1.type == 2 && it1 is ArticleItem) {
                        if (it1.article.previewLayout == null) {
                            it1.article.previewLayout = layoutHelper.createPreviewLayout(it1.article)
                        }
                        when (dataSource) {
                            is SearchSource -> {
                                it1.article.searchQuery = dataSource.params.getQuery()
                            }

                            else -> {
                                it1.article.searchQuery = query
                                it1.article.searchHighlights = highlights
                            }
                        }
                        ArticleItemWrapper(it1)
                    } else {
                        FeedItemWrapper(it1)
                    }
                }.toCollection(ArrayList(itemList.size))
            }
        }
    }

    final override fun getItemCount(): Int = items.size

    /**
     * Row identity and view type both come from the wrapper, so wrapper classes decide how rows
     * are recycled.
     */
    final override fun getItemId(position: Int): Long = items[position].getStableId()

    final override fun getItemViewType(position: Int): Int = items[position].getViewType()

    /**
     * Looks for the first row whose article id or issue id equals id, and asks the source to drop
     * it by article key or issue id. Then it removes that row and notifies at its old index. If
     * nothing matches, nothing changes.
     */
    fun removeItem(id: String) {
        var toRemove: FeedItemWrapper? = null
        for (item in items) {
            val listable = item.listable
            if (listable is ArticleItem) {
                val article = listable.article
                if (article.getId() == id) {
                    toRemove = item
                    dataSource.removeItem(article.getKey())
                    break
                }
            }
            if (listable is ArticleItemModel) {
                val article = listable.issueInfo.id
                if (article == id) {
                    toRemove = item
                    dataSource.removeItem(article)
                    break
                }
            }
        }

        if (toRemove != null) {
            val index = items.indexOf(toRemove)
            items.remove(toRemove)
            notifyItemRemoved(index)
        }
    }

    /**
     * Returns null for positions out of range. A preview-model row gives the article of its first
     * contained item.
     */
    fun getArticleAt(position: Int): Article? {
        if (position < 0 || position >= items.size) {
            return null
        }

        val item = items[position]
        val listable = item.listable
        if (listable is ArticleItem) {
            return listable.article
        }

        return if (listable is ArticlePreviewModel) {
            listable.items[0].article
        } else {
            null
        }
    }

    /**
     * Also looks inside preview-model rows, matching by article key. It returns 0 both for a null
     * argument and when no row matches.
     */
    fun indexOfArticle(articleToFind: Article?): Int {
        if (articleToFind == null) {
            return 0
        }

        for (i in items.indices) {
            val listable = items[i].listable
            if (listable is ArticleItem) {
                if (articleToFind.getKey() == listable.article.getKey()) {
                    return i
                }
            } else if (listable is ArticlePreviewModel) {
                for (aim in listable.items) {
                    if (articleToFind.getKey() == aim.article.getKey()) {
                        return i
                    }
                }
            }
        }

        return 0
    }

    fun getItemAt(position: Int): FeedItemWrapper = items[position]

    /** The row of the article (by key), or -1 when it is not shown. */
    fun getArticlePosition(article: Article): Int = items.indexOfFirst {
        // Only single-article rows are checked here, so articles inside preview models give -1.
        val row = it.listable
        row is ArticleItem && row.article != null && row.article.getKey() == article.getKey()
    }

    fun hasLoadingFooter(): Boolean {
        return items.size > 0 && items[items.size - 1] is LoadingFooterItem
    }

    open fun shouldUseSections(): Boolean {
        return AccountUtils.isSectionsEnabled() && feedType != DisplayMode.Search
    }

    /**
     * Starts a load only when none is in flight and the source is not complete, as decided by the
     * gate in requestData.
     */
    @Synchronized
    open fun refresh() {
        requestData(false, false)
    }

    /** Loads the rows again from the source: from scratch, or added to the shown ones. */
    fun refresh(append: Boolean) = reload(append)

    /**
     * The adapter's enabled flag marks a load in flight: it is set here and cleared when the load
     * succeeds or fails. silent skips that gate and the loading row. pending, used by an appending
     * reload, leaves the flag and footer untouched and refreshes the whole list when the rows
     * arrive.
     */
    @Synchronized
    fun requestData(silent: Boolean, pending: Boolean) {
        if ((!enabled && !dataSource.isComplete()) || silent) {
            if (!pending) {
                enabled = true
                if (!silent) {
                    showLoadingFooter()
                }
            }

            disposables.add(
                dataSource.loadItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { listables ->
                        val highlights = ArrayList<Any?>()
                        // Runs on the main thread, where items and cachedItems are also changed.
                        val feed = buildItems(dataSource.getQuery(), listables, highlights)
                        // The highlights travel with the rows, but only the rows are used further
                        // on.
                        Pair(feed, highlights)
                    }
                    .observeOn(Schedulers.background)
                    .map { data -> data.first }
                    .map { newItems -> applyLayoutHints(newItems) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { newItems ->
                            trimTrailingFooter()
                            enabled = false
                            val previousCount = items.size
                            // Rows equal to ones already shown are dropped. After an appending
                            // reload, a page that repeats shown rows adds only the new ones.
                            items.addAll(newItems.filter { listItem -> !items.contains(listItem) })
                            // The screen's placeholder row (no bookmarks, empty feed) once the source
                            // is done and gave no rows at all.
                            itemFilter?.let { placeholder ->
                                if (dataSource.isComplete() && dataSource.items.isEmpty() && items.none { it.listable === placeholder }) {
                                    items.add(FeedItemWrapper(placeholder))
                                }
                            }
                            // An appending reload reset the source but kept the shown rows, so the
                            // whole list is rebound instead of a range insert.
                            if (pending) {
                                notifyDataSetChanged()
                            } else {
                                notifyItemRangeInserted(previousCount, items.size - previousCount)
                            }
                            // Old and new row counts, for screens that re-bind rows depending on what follows them.
                            sizeChanges.onNext(Pair(previousCount, items.size))
                            onDataChanged?.run()
                            onReady?.run()
                            // Each task is cleared before it runs, so a task that sets a new one
                            // keeps it for the next load.
                            postReloadTask?.let { postReloadTask = null; it.run() }
                            translationRunnable?.let { translationRunnable = null; it.run() }
                        },
                        { error ->
                            enabled = false
                            showErrorFooter()
                            Logger2.log(error)
                        })
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from the factory as a BaseViewHolder, so the cast holds.
        bindItem(position, holder as BaseViewHolder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancels any load in flight and releases the source when the adapter leaves its
        // RecyclerView.
        disposables.dispose()
        dataSource.release()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    final override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val feedHolder = holder as BaseViewHolder
        super.onViewDetachedFromWindow(feedHolder)
        if (feedHolder.overlayView != null) {
            feedHolder.overlayView?.visibility = View.GONE
        }
        // A position of -1 marks the holder as bound to no row until it is bound again.
        feedHolder.boundPosition = -1
    }

    open fun bindItem(position: Int, holder: BaseViewHolder) {
        val currentService: Service? = dataSource.service
        val listItem = items[position]
        val listable: Listable? = listItem.listable
        // Rows without a listable, such as footers, and binds before the source has a service skip
        // binding and the next-page check.
        if (currentService != null && listable != null) {
            holder.bind(currentService, listable, imageLoader, statusProvider, layoutHelper, feedType)
            if (items.size - position < pageSize && !enabled) {
                // Posted to the item view, so it runs after the current layout pass and not during
                // the bind.
                holder.itemView.post(ViewUpdateTask(1, this));
            }
        }

        if (holder is ShowMoreViewHolder) {
            // The listener is set again on every bind, so a recycled holder always points at this
            // adapter.
            holder.showMoreButton?.setOnClickListener(ShowMoreClickListener(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return holderFactory.createViewHolder(parent, viewType);
    }

    /**
     * A full reload clears rows, carried-over articles and the source's featured and highlight
     * lists, resets the source and shows an empty list before loading, so the header row appears.
     * An appending reload keeps the shown rows and loads with pending set.
     */
    fun reload(append: Boolean) {
        val source = dataSource
        if (!append) {
            clearItems()
            source.featuredItems.clear()
            source.highlightItems.clear()
            source.reset()
            notifyDataSetChanged()
        } else {
            source.featuredItems.clear()
            source.highlightItems.clear()
            source.reset()
        }
        requestData(false, append)
    }

    /**
     * Needs a non-empty list, since removing at -1 throws. When one row remains, the whole list is
     * rebound as well.
     */
    fun removeLastItem() {
        val lastIndex = items.size - 1
        items.removeAt(lastIndex)
        try {
            notifyItemRemoved(lastIndex)
        } catch (e: Exception) {
            Logger2.log(e)
        }
        if (items.size == 1) {
            notifyDataSetChanged()
        }
    }

    fun trimTrailingFooter() {
        // Runs before the flag is cleared on success, so only a loading row left from this load is
        // removed.
        if (enabled && hasLoadingFooter()) {
            removeLastItem()
        }
    }

    /**
     * Changes only feed types other than SmartFlow and Bookmarks. The first pass lets
     * single-column (mode 1) items through only as consecutive pairs. The flag marks the second
     * item of a pair. A mode-1 item that ends the list, or that is followed by mode 2, becomes
     * mode 2 unless it closes a pair. For example, modes 2,1,2 become 2,2,2, while 1,1,2 stay as
     * they are.
     */
    open fun applyLayoutHints(list: List<FeedItemWrapper>): List<FeedItemWrapper> {
        if (!(feedType == DisplayMode.SmartFlow || feedType == DisplayMode.Bookmarks)) {
            var isPrevBigTitleArticle = false

            for (i in list.indices) {
                val prevItem: FeedItemWrapper? = if (i > 0) list[i - 1] else null
                val item: FeedItemWrapper = list[i]
                if (item is ArticleItemWrapper) {
                    // An article right after an item of view type 10 or 12 takes the full width
                    if (prevItem != null && (prevItem.getViewType() == 10 || prevItem.getViewType() == 12)) {
                        // An article right after a view type 10 or 12 row is forced to full width
                        // and display style 101 before the pairing check.
                        item.applyLayoutMode(2)
                        item.displayStyle = 101
                    }
                }
                if (item.layoutMode != 1) {
                    isPrevBigTitleArticle = false
                } else if (i == list.size - 1) {
                    if (!isPrevBigTitleArticle) {
                        item.applyLayoutMode(2)
                    }
                } else if (item.layoutMode == 1) {
                    val nextFeedItemWrapper = list[i + 1]
                    if (nextFeedItemWrapper.layoutMode == 2 && !isPrevBigTitleArticle) {
                        item.applyLayoutMode(2)
                    } else {
                        isPrevBigTitleArticle = !isPrevBigTitleArticle
                    }
                }
            }

            // Two consecutive single-column articles share one row
            var i = 0
            // The second pass walks the list and handles a matched pair together, stepping past
            // the right item.
            while (i < list.size) {
                val item = list[i]
                if (item is ArticleItemWrapper) {
                    when (item.layoutMode) {
                        1 -> {
                            if (i < list.size - 1 && list[i + 1].layoutMode == 1) {
                                val leftItem = item.listable as ArticleItem
                                val rightItem = list[i + 1].listable as ArticleItem

                                // The column flags are set for every pair, even when the sizes
                                // below are not changed.
                                leftItem.isLeftColumn = true
                                rightItem.isLeftColumn = false

                                val leftArticle: Article = leftItem.article
                                val rightArticle: Article = rightItem.article
                                if (leftArticle.getImage(true) != null) {
                                    if (rightArticle.getImage(true) != null) {
                                        val leftImage: String = leftArticle.getImage(true).url
                                        val rightImage: String = rightArticle.getImage(true).url
                                        val width = layoutHelper.width
                                        // Half widths apply only when both articles have an image.
                                        // For example, a layout width of 1080 gives each article
                                        // 540 and one span.
                                        leftItem.width = width / 2
                                        rightItem.width = width / 2

                                        leftItem.spanCount = 1
                                        rightItem.spanCount = 1
                                    }
                                }

                                i++
                            }
                        }

                        2 -> {
                            val widthArticle = item.listable as ArticleItem
                            // Full-width articles take the whole layout width.
                            widthArticle.width = layoutHelper.width
                        }
                    }
                }
                i++
            }
        }
        return list
    }
}
