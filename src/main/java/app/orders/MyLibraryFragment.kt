/*
 * Shows a library screen as a grid list with two parts. A fixed header block holds a
 * downloaded-section header, an optional top banner, a downloaded-items row, an optional inline
 * banner and a bookmarks header; articles from the collection returned by
 * CollectionFactory.readLaterCollection() follow it. onCreateView picks the plain or web-viewer
 * layout, places the fixed banners and calls setupRecyclerView. That method builds or reuses
 * DownloadedAdapter, subscribes to view-model streams to rebind the two headers, and installs the
 * scroll listener that moves the toolbar, sticky header and banner. onViewCreated rebuilds the
 * list when the session's service changed or needsReload was set, and onDestroyView drops every
 * subscription.
 */
package app.orders

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.util.Date
import kotlin.math.abs
import kotlin.math.min
import app.articledetails.DisplayMode
import app.articlepreview.BaseViewHolder
import app.articlepreview.SectionHeaderViewHolder
import app.books2.DownloadPresenter
import app.books2.OpenNewspaperHelper
import app.calendar.DownloadedViewModel
import app.di2.AppContainer
import app.homefeed.HomeFeedAdapter
import app.homefeed2.CollectionFactory
import app.homefeed2.ContentProvider
import app.issue.Article
import app.session3.SessionChangedEvent
import app.startup.AppInitializer
import reader.BaseFragment
import listeners.ArticleListener
import sq.SectionActionListener
import web.ViewerPage
import navigation.ActivityHelper
import navigation.NavBarProvider
import advertising.AdvertisementViewBuilder
import feedmodels.DownloadedModel
import feedmodels.NoBookmarksModel
import layout.ArticlePreviewLayoutManager
import lq.ArticleItem
import articles.ArticleModel
import lq.FeedArticleModel
import app.ads.Advertisement
import app.ads.AdPosition
import app.ads.AdLocation
import app.homefeed.items.FeedItemWrapper
import tq.Comment
import app.catalog.IssueSource
import app.articles.ArticleDownloads
import utils.AccountUtils
import app.viewutils.slideTo
import events.EventBus
import session.CurrentSession
import app.sorting.FeedSorting
import app.spans.SpanFactory

/**
 * Acts as the section and article listener for its own adapter and for the sticky bookmarks
 * header, so header and article taps on this screen come back to the overrides below.
 */
class MyLibraryFragment : BaseFragment(), SectionActionListener {

    /**
     * INITIAL_VALUE is used as the index passed to removeItemDecorationAt, which always removes
     * the first decoration until none remain.
     */
    companion object {
        //Constants
        const val INITIAL_VALUE = 0
    }

    /**
     * Assigned in onAttach from the app component, and read by setupRecyclerView, the toolbar
     * actions and the adapter's header binding.
     */
    private lateinit var viewModel: DownloadedViewModel

    /**
     * Captured when the fragment object is constructed; onViewCreated compares it with the current
     * service id to decide whether the list must be rebuilt.
     */
    private var serviceId: Long? = CurrentSession.currentService()?.id
    /**
     * Set by a session event that arrives while the fragment is not added, or by opening the
     * downloads screen; the next onViewCreated consumes it and resets it to false.
     */
    private var needsReload = false

    /**
     * Builds banner views for the TOPFIXED and BOTTOM placements in onCreateView; assigned in
     * onAttach together with viewModel.
     */
    private lateinit var advertisementViewBuilder: AdvertisementViewBuilder

    /**
     * Filled from AccountUtils.hasBannerAccess() in onCreateView before setupRecyclerView runs,
     * because it is passed as the adapter's offline flag and to the span-size lookup.
     */
    private var bannerEnabled: Boolean = false

    /**
     * Replaced with a fresh collection only when setupRecyclerView is called with recreate set;
     * article clicks hand this same instance to the article opener.
     */
    private var contentProvider = CollectionFactory.readLaterCollection()

    // The app's navigator, which opens articles, the reader and the store from this screen.
    private val pageController get() = AppContainer.getInstance().pageController

    /**
     * Kept across view re-creation so a returning view reuses the existing items unless
     * setupRecyclerView is asked to recreate it.
     */
    private var adapter: DownloadedAdapter? = null

    /**
     * Holds the one scroll listener attached to the list, so setupRecyclerView can detach it
     * before attaching a new one.
     */
    private var scrollBannerListener: ScrollBannerListener? = null

    /**
     * Subscriptions tied to the current views; cleared at the start of each setupRecyclerView call
     * and in onDestroyView, so old observers never rebind holders of a discarded list.
     */
    private val viewDisposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Holds the session-event subscription made in onCreateView and is cleared in onDestroyView.
     */
    private val lifecycleDisposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Feed adapter whose first items are a fixed header block built in init; the article rows that
     * refresh() loads come after it.
     */
    class DownloadedAdapter(
            private val offline: Boolean,
            contentProvider: ContentProvider<*>,
            context: Context,
            noArticlesClickListener: ArticleListener,
            private val downloadedViewModel: DownloadedViewModel
    ) : HomeFeedAdapter(
            contentProvider,
            FeedSorting.of(offline),
            noArticlesClickListener,
            null,
            ArticlePreviewLayoutManager(context, 0, 0), DisplayMode.Bookmarks, false,
            null, null, NoBookmarksModel()) {
        // Index where the article rows start, worked out from the banner count rather than from
        // the items actually added.
        val footerIndex: Int
        // Position of the bookmarks header, always one before footerIndex.
        val bookmarksIndex: Int
        init {
            // A page size of -1 is set before refresh() so the inherited paging sees it from the
            // first load.
            pageSize = -1

            // Example: if bannerCount returns 2 for TOP and INLINE, footerIndex is 5. The items
            // are then header 0, top banner 1, downloaded row 2, inline banner 3 and bookmarks
            // header 4.
            footerIndex =//for compensate length of items
                AppContainer.getInstance().settingsHolder.bannerCount(
                    arrayOf(
                        kotlin.Pair(
                            AdLocation.DOWNLOADED,
                            AdPosition.TOP
                        ),
                        kotlin.Pair(
                            AdLocation.DOWNLOADED,
                            AdPosition.INLINE
                        )
                    )
                ) + 3//+1 for BOOKMARKS Header and +1 for DOWNLOADED header and +1

            // bindBookmarkHolder and the size-change observer both rely on this value to find the
            // bookmarks header.
            bookmarksIndex = footerIndex - 1

            // The downloaded header must be item 0, because bindItem and bindDownloadedHolder look
            // for it only at position 0.
            items.add(FeedItemWrapper(FeedArticleModel(FeedArticleModel.SectionState.DOWNLOADED)))

            // Inline banners go into the list only when the web viewer is disabled; in web-viewer
            // mode the layout shows the web page instead.
            val hideBanners = !AppContainer.getInstance().appConfiguration.display.webViewerEnabled

            // The cast to a nullable Banner means a missing placement adds no item; a non-banner
            // advertisement would throw a cast exception here.
            if (hideBanners) {

                (AppContainer.getInstance().settingsHolder.find(
                    AdLocation.DOWNLOADED,
                    AdPosition.TOP
                ) as Advertisement.Banner?)?.let { ad ->
                    items.add(
                        FeedItemWrapper(
                            ArticleModel(ad)
                        )
                    )
                }
            }

            // The downloaded row wraps the view model itself, so its holder can read the live
            // downloaded items.
            items.add(FeedItemWrapper(DownloadedModel(downloadedViewModel)))

            if (hideBanners) {
                (AppContainer.getInstance().settingsHolder.find(
                    AdLocation.DOWNLOADED,
                    AdPosition.INLINE
                ) as Advertisement.Banner?)?.let { ad ->
                    items.add(
                        FeedItemWrapper(
                            ArticleModel(ad)
                        )
                    )

                }
            }

            // Closes the header block; the articles loaded by refresh() are placed after this
            // item.
            items.add(FeedItemWrapper(FeedArticleModel(FeedArticleModel.SectionState.BOOKMARKS)))

            // refresh() runs last, after every header item is already in place.
            refresh()
        }

        // Turns off the inherited section grouping, so only the items built in init act as
        // headers.
        override fun shouldUseSections(): Boolean {
            return false
        }

        // Every holder from this adapter is cast to BaseViewHolder; a holder of any other type
        // would throw here.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(position, holder as BaseViewHolder)
        }

        // The inherited binding runs first, and the header-specific state is then applied on top
        // of it.
        override fun bindItem(position: Int, holder: BaseViewHolder) {
            super.bindItem(position, holder)

            // Position 0 and bookmarksIndex get extra binding so their label and divider match the
            // current data.
            if (position == 0) {
                bindDownloadedHolder(holder)
            }

            if (position == bookmarksIndex) {
                bindBookmarkHolder(holder)
            }
        }

        // When the offline flag is set, every item takes one span; otherwise the inherited layout
        // hints decide the spans.
        override fun applyLayoutHints(result: List<FeedItemWrapper>): List<FeedItemWrapper> {
            if (offline) {
                result.forEach {
                    it.setSpan(1)
                }
                return result
            } else {
                return super.applyLayoutHints(result)
            }
        }

        // Shows the header's label only when more items are downloaded than the view model's count
        // value. Example: 5 downloaded items with a count of 3 makes the label visible and
        // enabled; 3 items with a count of 3 hides it.
        fun bindDownloadedHolder(holder: BaseViewHolder) {
            val myLibraryArticleModel = items[0].model

            // Binding happens only when the holder is a section header and item 0 really is the
            // downloaded header; any other pairing is left untouched.
            if (holder is SectionHeaderViewHolder
                && myLibraryArticleModel is FeedArticleModel
                && myLibraryArticleModel.sectionState == FeedArticleModel.SectionState.DOWNLOADED
            ) {
                val downloadedCount = downloadedViewModel
                val currentData = downloadedCount.downloadedItems.value
                // A null item list or a null count hides the label.
                val hasMoreItems = (currentData != null
                        && downloadedCount.downloadedCount.value != null
                        && currentData.size > (downloadedCount.downloadedCount.value ?: 2))

                // Visibility and enabled state are set together, so a hidden label cannot receive
                // taps.
                holder.labelView.apply {
                    visibility = if (hasMoreItems) View.VISIBLE else View.GONE
                    isEnabled = hasMoreItems
                }
            }
        }

        // Shows the bookmarks header's divider only when an article comes straight after it. The
        // check is skipped when the offline flag is set.
        fun bindBookmarkHolder(holder: BaseViewHolder) {
            val myLibraryBookmarkModel = items[bookmarksIndex].model

            if (!offline
                && holder is SectionHeaderViewHolder
                && myLibraryBookmarkModel is FeedArticleModel
                && myLibraryBookmarkModel.sectionState == FeedArticleModel.SectionState.BOOKMARKS
            ) {
                // When the bookmarks header is the last item there is nothing after it, so no
                // divider is shown.
                val nextItem = if (bookmarksIndex + 1 < items.size) {
                    items[bookmarksIndex + 1]
                } else {
                    null
                }
                val showSeparator = (nextItem != null
                        && nextItem.model is ArticleItem)

                holder.setDividerVisible(showSeparator)
            }
        }
    }

    /**
     * Scroll listener that shows the sticky header once the list has scrolled past its top items.
     * It slides the banner below the toolbar and moves the toolbar with the scroll while the top
     * of the list is in view.
     */
    class ScrollBannerListener(
            private val toolbar: Toolbar,
            private val stickyView: View,
            private val bannerView: View
    ) : RecyclerView.OnScrollListener() {

        /**
         * Running sum of every vertical delta since the listener was created; it picks the toolbar
         * color and is never reset.
         */
        private var scrolledDistance = 0

        /**
         * Toolbar color switches once the summed scroll reaches 16 dp.
         */
        private val collapseThreshold = AccountUtils.dpToPx(16)

        /**
         * Runs on every scroll step, so each branch below works from the current delta dy and the
         * toolbar's present translation.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrolledDistance += dy

            // The cast assumes setupRecyclerView's GridLayoutManager is in place; any other layout
            // manager throws here.
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            // the item at position 2 still below the list top means the top of the list is showing
            val thirdItemView = layoutManager.findViewByPosition(2)
            // A position-2 item that is not laid out counts as off-screen, the same as one whose
            // top has reached or passed the list top.
            val firstItemVisible = thirdItemView != null && thirdItemView.top > 0
            // Example: with the first visible position at 3 and position 2 scrolled away, the
            // sticky header shows; at position 1 it stays invisible whatever item 2 does.
            val toplistScrolledDown = firstVisibleItem >= 2 && !firstItemVisible
            // INVISIBLE rather than GONE keeps the sticky container's space in the layout.
            stickyView.visibility = if (toplistScrolledDown) View.VISIBLE else View.INVISIBLE

            // While the sticky header shows, the banner is pushed down by the toolbar height;
            // otherwise it returns to offset 0.
            if (toplistScrolledDown) {
                bannerView.slideTo(bannerView.context.resources.getDimensionPixelOffset(R.dimen.toolbar_height))
            } else
                bannerView.slideTo(0)

            //HEADER HANDLER
            if (!toplistScrolledDown) {
                // The toolbar is moved only while the top of the list is visible.
                val finalHeight = toolbar.height.toFloat()
                if (dy > 0) {
                    // Scrolling down lifts the toolbar by the same distance; this branch has no
                    // lower limit on the translation.
                    toolbar.translationY = toolbar.translationY - dy
                } else {
                    // When scrolling up, a translation past the toolbar height is first clamped to
                    // minus that height, so the toolbar starts coming back at once.
                    if (abs(toolbar.translationY) > finalHeight) {
                        toolbar.translationY = -finalHeight
                    }

                    if (toolbar.translationY < 0f) {
                        // Example: toolbar height 56, translation -20, dy -10 gives min(-10, 0) =
                        // -10; the min keeps the toolbar from going below its resting position of
                        // 0.
                        toolbar.translationY =
                            min(toolbar.translationY - dy, 0f)
                    }

                    // The background is only changed on upward scrolls, using the running total
                    // scrolledDistance.
                    toolbar.setBackgroundResource(
                        if (scrolledDistance < collapseThreshold) {
                            R.color.colorSecondary
                        } else {
                            R.color.colorSecondaryVariant
                        }
                    )
                }
            }
        }
    }

    /**
     * Wires the list to the adapter and view model. Called with recreate false from onCreateView,
     * and with true from onViewCreated when the service changed or a reload was requested.
     */
    fun setupRecyclerView(
            recreate: Boolean,
            recyclerView: RecyclerView,
            toolbar: Toolbar,
            toolbarActions: ToolbarActionsView,
            stickyContainer: View,
            bannerHolder: View) {

        // A fresh collection is needed when recreating, because the new adapter must not reuse the
        // old content source.
        if (recreate) {
            contentProvider = CollectionFactory.readLaterCollection()
        }

        toolbarActions.bind(viewModel)

        // Clearing first disposes the observers of an earlier call; otherwise they would keep
        // rebinding holders and banners of a previous view.
        viewDisposables.clear()
        // The toolbar-visibility stream moves the banner holder below the toolbar when visible and
        // back to 0 when hidden. Its return value sets the actions view's visibility.
        viewDisposables.add(viewModel.toolbarVisible.subscribe { visible ->
            val topOffset = if (visible) {
                bannerHolder.slideTo(bannerHolder.context.resources.getDimensionPixelOffset(R.dimen.toolbar_height))
                View.VISIBLE
            } else {
                bannerHolder.slideTo(0)
                View.GONE
            }
            toolbarActions.visibility = topOffset
        })

        // An existing adapter is kept across view re-creation unless recreation is asked for.
        if (adapter == null || recreate) {
            // bannerEnabled is passed in the adapter's offline slot, so banner access decides
            // whether every item takes one span.
            adapter = DownloadedAdapter(bannerEnabled, contentProvider, recyclerView.context, this, viewModel)
        }

        // Three observers follow. Each looks up the header holder currently on screen and rebinds
        // only that holder, instead of notifying the adapter.
        adapter?.let { feedAdapter ->

            val sizeObserver = io.reactivex.internal.observers.LambdaObserver<Pair<Int, Int>>(
                    {
                        // A header that is not on screen returns null and is skipped; it picks up
                        // the current state in bindItem when it scrolls back.
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(feedAdapter.bookmarksIndex)
                        if (viewHolder != null) {
                            adapter?.bindBookmarkHolder(viewHolder as BaseViewHolder)
                        }
                    },
                    io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                    io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
            // The observer is both subscribed and kept in viewDisposables, so clear() disposes it
            // with the view.
            feedAdapter.sizeChanges.subscribe(sizeObserver)
            viewDisposables.add(sizeObserver)

            // Downloaded-item updates are moved to the main thread before they touch views.
            val downloadedItems = viewModel.downloadedItems
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val itemsObserver = io.reactivex.internal.observers.LambdaObserver<List<Any>?>(
                    {
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(0)
                        if (viewHolder != null) {
                            adapter?.bindDownloadedHolder(viewHolder as BaseViewHolder)
                        }
                    },
                    io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                    io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
            // A change in the downloaded items can change whether the header's label shows, so
            // header 0 is rebound.
            downloadedItems.subscribe(itemsObserver)
            viewDisposables.add(itemsObserver)

            // The count is the other input of bindDownloadedHolder's comparison, so it triggers
            // the same rebind.
            val downloadedCount = viewModel.downloadedCount
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val countObserver = io.reactivex.internal.observers.LambdaObserver<Int?>(
                    {
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(0)
                        if (viewHolder != null) {
                            adapter?.bindDownloadedHolder(viewHolder as BaseViewHolder)
                        }
                    },
                    io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                    io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
            downloadedCount.subscribe(countObserver)
            viewDisposables.add(countObserver)
        }
        // The column count is read as a raw integer resource; typedValue.data becomes the grid
        // span count and is passed to the span-size lookup.
        val typedValue = TypedValue()
        recyclerView.resources.getValue(R.integer.rss_column_count, typedValue, true)

        // Removes every decoration through index 0 until none remain, so repeated setups do not
        // stack decorations.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(INITIAL_VALUE)
        }

        // The previous listener is detached first, so only one ScrollBannerListener ever drives
        // the toolbar.
        scrollBannerListener?.let { recyclerView.removeOnScrollListener(it) }
        scrollBannerListener = ScrollBannerListener(
                toolbar,
                stickyContainer,
                bannerHolder
            )
        // The non-null assertion is safe only because the field was assigned on the line above.
        recyclerView.addOnScrollListener(scrollBannerListener!!)

        val gridLayoutManager = GridLayoutManager(recyclerView.context, typedValue.data)

        adapter?.let {
            // The span lookup needs the adapter and column count, so it is set only when an
            // adapter exists.
            gridLayoutManager.spanSizeLookup = SpanFactory.makeArticleSpanSizeLookup(bannerEnabled, it, typedValue.data)
        }

        // The layout manager is attached before the adapter.
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter

    }

    /**
     * Dependencies are taken from the app component before super.onAttach; if the component is
     * null, viewModel and advertisementViewBuilder stay unassigned.
     */
    override fun onAttach(context: Context) {
        AppInitializer.instance?.component?.let {
            viewModel = it.downloadedViewModel()
            advertisementViewBuilder = it.coreComponent.pdf
        }

        val configuration = AppContainer.getInstance()
                .appConfiguration

        // Analytics logs a collection opening when collections or all-issues are enabled;
        // otherwise it logs a library opening.
        activity?.let {
            val hasGroupInfo = (configuration.featureFlags.collectionsEnabled
                    || configuration.featureFlags.allIssuesEnabled)

            if (hasGroupInfo) {
                AppContainer.getInstance().analyticsSession.openCollection(it, Collection.ALL())
                AppContainer.getInstance().analyticsSession.logCollectionOpened()
            } else {
                AppContainer.getInstance().analyticsSession.openLibrary(it)
            }
        }
        super.onAttach(context)
    }

    /**
     * Builds the view, chooses between the plain list and the web-viewer layout, adds the fixed
     * banners and subscribes to session changes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_oem_mylibrary, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        // The plain layout hides the app bar and toolbar, removes list padding and drops the
        // scrolling behavior, so the list fills the screen.
        rootView.findViewById<AppBarLayout>(R.id.appbar).visibility = View.GONE
        rootView.findViewById<View>(R.id.toolbar).visibility = View.GONE
        recyclerView.setPadding(0, 0, 0, 0)

        (recyclerView.layoutParams as CoordinatorLayout.LayoutParams).behavior = null

        // Web-viewer mode shows the app bar and web page, hides the collapsing toolbar, and
        // restores the behavior that keeps the list under the app bar.
        if (AppContainer.getInstance().appConfiguration.display.webViewerEnabled) {
            rootView.findViewById<View>(R.id.appbar).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.my_library_webView).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.collapsing_toolbar_layout).visibility = View.GONE
            (recyclerView.layoutParams as CoordinatorLayout.LayoutParams).behavior =
                    AppBarLayout.ScrollingViewBehavior()
        }

        // The sticky header reuses the section-header holder bound as BOOKMARKS with this fragment
        // as listener; its divider is always hidden.
        val stickyHeaderView = rootView.findViewById<View>(R.id.sticky_header)
        (SectionHeaderViewHolder(stickyHeaderView)).apply {
            bindHeader(FeedArticleModel.SectionState.BOOKMARKS, this@MyLibraryFragment)
            setDividerVisible(false)
        }

        // Must be set before setupRecyclerView, which reads it for the adapter and span lookup.
        bannerEnabled = AccountUtils.hasBannerAccess()

        //For BANNERS
        val bannerHolder = rootView.findViewById<FrameLayout>(R.id.banner_holder)
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        val actionsView = rootView.findViewById<ToolbarActionsView>(R.id.toolbar_actions)
        val stickyContainer = rootView.findViewById<View>(R.id.sticky_container)

        // The first setup does not recreate, so an adapter kept from an earlier view is reused.
        setupRecyclerView(false, recyclerView, toolbar, actionsView, stickyContainer, bannerHolder)

        (AppContainer.getInstance().settingsHolder.find(
            AdLocation.DOWNLOADED,
            AdPosition.TOPFIXED
        ) as Advertisement.Banner?)?.let { ad ->
            (advertisementViewBuilder.create(
                requireActivity(), ad
            ) { _, bannerBottomSize ->
                recyclerView.slideTo(AccountUtils.dpToPx(bannerBottomSize))
                // When the top-fixed banner reports its size, the list is slid down by that many
                // dp converted to pixels, and the banner holder returns to offset 0.
                bannerHolder.slideTo(0)
            }).also { builder ->
                bannerHolder.addView(builder)
            }

        }

        (AppContainer.getInstance().settingsHolder.find(
                AdLocation.DOWNLOADED,
                AdPosition.BOTTOM) as Advertisement.Banner?)?.let { ad ->
            //Special banner for BOTTOM
            advertisementViewBuilder.create(
                    requireActivity(), ad
            ) { _, bannerBottomSize ->
                recyclerView.setPadding(
                        recyclerView.paddingStart,
                        recyclerView.paddingTop,
                        recyclerView.paddingEnd,
                        AccountUtils.dpToPx(bannerBottomSize))
            }.also { builder ->
                (rootView.findViewById<View>(R.id.banner_holder_bottom) as FrameLayout).addView(builder)
            }


        }


        //For ARTICLES
        lifecycleDisposables.add(
                EventBus.eventsOf(SessionChangedEvent::class.java)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe {
                            // Events arriving while the fragment is detached are not applied;
                            // needsReload makes the next onViewCreated rebuild the list instead.
                            if (isAdded) {
                                refreshArticle(it.article)
                            } else {
                                needsReload = true
                            }
                        })

        return rootView
    }

    /**
     * Cancels pending newspaper opens and disposes every subscription, so nothing touches the
     * destroyed views; the adapter is kept for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        OpenNewspaperHelper.cancelAll()
        lifecycleDisposables.clear()
        viewDisposables.clear()
        scrollBannerListener = null
    }

    override fun onNavigateUp() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.let {
            // Example: with a list height of 1000 px and an offset of 6000 px, the list jumps to
            // the top instantly; at 4000 px it scrolls smoothly.
            if (it.computeVerticalScrollOffset() > it.height * 5) {//5 "screen up"
                it.scrollToPosition(0)
            } else {
                it.smoothScrollToPosition(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppContainer.getInstance().billingClientProvider.setActiveSubmenuTab(this, NavBarProvider.NavTab.MY_LIBRARY)
    }

    /**
     * Runs after onCreateView's setup, so the list is rebuilt here only when the service id
     * changed since the last check or a reload is pending.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val previousServiceId = serviceId
        serviceId = CurrentSession.currentService()?.id

        // The flag is reset before rebuilding, so one request causes one rebuild.
        if (previousServiceId != serviceId || needsReload) {
            needsReload = false

            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            val toolbarActions = view.findViewById<ToolbarActionsView>(R.id.toolbar_actions)
            val stickyHeader = view.findViewById<View>(R.id.sticky_container)
            val banner = view.findViewById<View>(R.id.banner_holder)

            setupRecyclerView(true, recyclerView, toolbar, toolbarActions, stickyHeader, banner)
        }
        // The layout helper is replaced on each view creation with one built from the new view's
        // context.
        adapter?.layoutHelper = ArticlePreviewLayoutManager(
            view.context, 0, 0
        )
        // The web page is loaded only when the layout has the web viewer view; the safe call skips
        // it otherwise.
        view.findViewById<KyMWebViewerLayout>(R.id.my_library_webView)?.loadPageContent(ViewerPage.LIBRARY)
    }

    /**
     * Opens a newspaper with a notice and a forced reload, through the helper whose pending work
     * onDestroyView cancels.
     */
    override fun onNewspaperOpen(newspaperInfo: NewspaperInfo) {
        val newspaperPresentation = DownloadPresenter.PresentationState(newspaperInfo).apply {
            showNotice = true
            forceReload = true
        }
        OpenNewspaperHelper.downloadAndOpen(activityAsBase, newspaperPresentation, null)
    }
    /**
     * The current content provider is passed along with the article.
     */
    override fun onArticleClick(article: Article) {
        ActivityHelper.openArticle(pageController, dialogRouter, null, article, contentProvider, 350)
    }

    override fun onArticleInfo(article: Article) {
        pageController.openArticle(ActivityHelper.getMainRouter(context), article)
    }

    override fun onRalraRo(article: Article) {
    }

    /**
     * Downloads the article when the current service supports article downloads; with no service
     * or no support, the store opens instead.
     */
    override fun onArticleMenu(view: View, article: Article) {
        val currentService = AppContainer.getInstance().appProvider.currentService
        if (currentService != null
                && ArticleDownloads.isSupported(currentService)) {
            // Completion callbacks are moved to the main thread; VoidSubscriber handles errors and
            // OnDownloadComplete handles success.
            ArticleDownloads.download(currentService, article, ArticleDownloadCallback(article, this))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            io.reactivex.internal.observers.CallbackCompletableObserver(
                                    VoidSubscriber(article, this),
                                    OnDownloadComplete(article, this)))
        } else {
            AppContainer.getInstance().navigationController
                    .openStore(dialogRouter, null, -1)
        }
    }

    override fun onError(article: Article, articleState: Comment?) {
    }

    override fun openInReader(article: Article, updateTag: String) {
    }

    override fun onArticleSave(article: Article) {
    }

    /**
     * Only the downloaded header reacts. It opens the downloads screen and sets needsReload, so
     * returning here rebuilds the list.
     */
    override fun onSectionHeaderClick(item: FeedArticleModel.SectionState, view: TextView, policy: String?, date: Date?) {
        if (item == FeedArticleModel.SectionState.DOWNLOADED) {
            needsReload = true
            val displayCollections = AppContainer.getInstance().navigationController
            val targetRouter = routerFragment
            val fragment = displayCollections.fragmentFactory.createDownloadsFragment(Bundle(0))
            // With no router fragment, the created fragment is not opened.
            targetRouter?.let {
                it.openFragment(fragment, displayCollections.tagFor(fragment))
            }
        }
    }

    override fun onFlowChanged(visible: Boolean) {
    }

    override fun onRefresh() {
    }

    override fun onBack() {
        pageController.navigateBack(dialogRouter, null)
    }

    override fun onSectionSelected(section: HomeFeedSection) {
    }

    override fun onSectionIconClick(type: FeedArticleModel.SectionState, v: ImageView) {
    }

    override fun onPageSetMenu(issueSource: IssueSource, v: View) {
    }

    /**
     * Rebinds after a session change. A null article refreshes every row from footerIndex onward;
     * otherwise only that article's row is refreshed.
     */
    fun refreshArticle(article: Article?) {
        adapter?.let { adapter ->
            val currentData = adapter.items
            if (article == null) {
                val footerIndex = adapter.footerIndex
                // Example: with 8 items and footerIndex 5, rows 5 to 7 are notified as a range of
                // 3; with 5 or fewer items nothing happens.
                if (currentData.size > footerIndex) {
                    val articlesCount = currentData.size - footerIndex
                    adapter.notifyItemRangeChanged(footerIndex, articlesCount)
                }
            } else {
                val indexOfArticle = adapter.indexOfArticle(article)
                // Only indices from 1 up to the last item count; 0 is the downloaded header, and
                // any other value is ignored.
                if (indexOfArticle in 1.until(currentData.size)) {
                    val articleViewHolder = view?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(indexOfArticle)
                    // A holder on screen is rebound directly; otherwise the adapter is notified,
                    // so the row updates the next time it is laid out.
                    when (articleViewHolder) {
                        is BaseViewHolder -> adapter.bindItem(indexOfArticle, articleViewHolder)
                        else -> adapter.notifyItemChanged(indexOfArticle)
                    }
                }
            }
        }
    }

}
