/*
 * A FrameLayout shows article search results in a grid RecyclerView and passes article, section,
 * header and menu actions on to the app's navigation controller, a popup presenter or a see-all
 * listener. The constructor only inflates the layout, and bind() must run before the list works:
 * it builds the adapter and grid, restores the saved scroll state and subscribes observers to the
 * view model. The view model, lifecycle owner and listener are held only through weak references,
 * so each use first checks that they still exist. On detach the view saves carousel and scroll
 * state into the view model's selectedFilters, then runs the cleanup that bind() set up.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.articlepreview.FlowItemViewHolder

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.adapter.ArticleItemListener
import com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

import layout.ArticlePreviewLayoutManager
import app.homefeed2.MonitorFeedProvider
import app.issue.Article
import kt.SpacingItemDecoration
import language.LanguageModel
import lq.FeedArticleModel
import lq.Article as FeedItem
import utils.AccountUtils
import app.books2.OpenNewspaperHelper
import app.publications.ui.ArticlePopupCallbacks
import app.publications.ui.ArticlesSectionObserver
import app.publications.ui.ItemsAdapterObserver
import app.publications.ui.LoadingRetryListener
import app.publications.ui.ResultsObserver
import navigation.ActivityResultListener
import session.CurrentSession
import sq.SectionActionListener
import tq.Comment
import app.catalog.IssueSource
import app.monitor.MonitorInfo
import app.di2.AppContainer
import app.hub.SearchArticlesDataSource
import app.catalog.hub.SearchViewModel2
import zq.SpanSizeFactory

import java.lang.ref.WeakReference
import java.util.Date

/**
 * The activity is cast to Context when the superclass is built, so it must be a Context as well as
 * an ActivityResultListener, or construction throws ClassCastException.
 */
class SearchResultsArticlesView(
    private val activity: ActivityResultListener
) : FrameLayout(ContextThemeWrapper(activity as Context, R.style.Theme_Pressreader_Base_DayNight)),
    SectionActionListener {

    companion object {
        const val defaultPosition = 0
    }

    /**
     * Set in init from the inflated layout, so it can be used right after construction.
     */
    lateinit var loadingStatusView: SearchResultsAllStatusView
    private lateinit var itemsRecycler: RecyclerView
    /**
     * Stays null until bind(), so menu, reader and popup callbacks do nothing before then.
     */
    private var flowController: ArticlePopupPresenter? = null
    /**
     * Stays null until bind(); while it is null, onDetachedFromWindow skips saving carousel state.
     */
    private var adapter: SearchResultsArticlesAdapter? = null

    /**
     * Set by bind() and cleared after it runs on detach, so cleanup happens once per bind.
     */
    var onClear: (() -> Unit)? = null

    /**
     * Set this before bind(), because it picks the LiveData that is observed, the state key and
     * the adapter mode. It must also not change before detach, or onClear removes the observer
     * from the other stream.
     */
    var showingAllResults = false
    var currentRouterFragment: RouterFragment? = null

    /**
     * Gives "articlesTabtrue" or "articlesTabfalse", so the all-results list and the short list
     * keep separate scroll states.
     */
    private val viewStateKey: String
        get() = "articlesTab$showingAllResults"

    /**
     * Held weakly so this view does not keep the view model alive; any get() can return null, and
     * the call is then skipped.
     */
    var viewModelRef = WeakReference<SearchViewModel2>(null)
    private var lifecycleOwnerRef = WeakReference<LifecycleOwner>(null)
    private var seeAllListenerRef = WeakReference<ArticleItemListener>(null)

    init {
        val themeContext = ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
        // inflate() attaches the layout to this view and returns it, so findViewById inside apply
        // finds the inflated children.
        LayoutInflater.from(themeContext).inflate(R.layout.search_results_articles_view, this)?.apply {
            loadingStatusView = findViewById(R.id.search_results_articles_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_articles_items_view)
        }
        clipToPadding = false
    }

    fun bind(
        lifecycleOwner: LifecycleOwner,
        viewModel: SearchViewModel2,
        searchPagerSeeAllListener: ArticleItemListener,
        showSections: Boolean
    ) {
        // Each bind replaces the references from the previous one.
        viewModelRef = WeakReference(viewModel)
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
        seeAllListenerRef = WeakReference(searchPagerSeeAllListener)

        val themeContext = ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)

        // Used only by the adapter; the RecyclerView gets the GridLayoutManager built below.
        val layoutManager = ArticlePreviewLayoutManager(themeContext, 0, 0)

        adapter = SearchResultsArticlesAdapter(layoutManager, this, viewModel, lifecycleOwner, showSections, showingAllResults)
        adapter?.registerAdapterDataObserver(ItemsAdapterObserver(itemsRecycler, this))

        // The column count comes from an integer resource. If it were 3, a tablet would get
        // spacing 3 and a phone spacing 1, but the grid uses 3 spans on both, and the span lookup
        // gets isTablet to choose item widths.
        val isTablet = AccountUtils.isTablet()
        val outValue = TypedValue().also { value ->
            context.resources.getValue(R.integer.rss_column_count, value, true)
        }
        val spanCount = if (isTablet) outValue.data else 1

        // Drop decorations left from a previous bind before adding a new one
        for (i in 0 until itemsRecycler.itemDecorationCount) {
            itemsRecycler.removeItemDecorationAt(i)
        }
        itemsRecycler.addItemDecoration(SpacingItemDecoration().apply {
            this.spacing = spanCount
        })

        // The adapter was just assigned, so the span lookup is always set here.
        val grLayoutManager = GridLayoutManager(context, outValue.data).apply {
            adapter?.let {
                spanSizeLookup = SpanSizeFactory.create(isTablet, it, outValue.data)
            }
        }
        itemsRecycler.layoutManager = grLayoutManager

        // A missing entry, or one that is not Parcelable, becomes null through the safe cast.
        val state = viewModelRef.get()?.selectedFilters?.get(viewStateKey) as? android.os.Parcelable
        grLayoutManager.onRestoreInstanceState(state)

        val onScrolledListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only vertical movement counts; it tells the view model which tab the user
                // scrolled.
                if (dy != 0) {
                    viewModelRef.get()?.scrollFlag?.setValue(showingAllResults)
                }
            }
        }

        itemsRecycler.addOnScrollListener(onScrolledListener)

        adapter?.apply {
            // The scroll listener is taken off while the list jumps to the top, so this jump does
            // not set scrollFlag, and it is then added back.
            itemsCallback = {
                itemsRecycler.apply {
                    removeOnScrollListener(onScrolledListener)
                    val canScroll = grLayoutManager.canScrollVertically()
                    if (canScroll) {
                        scrollToPosition(0)
                    }
                    addOnScrollListener(onScrolledListener)
                }
            }
        }

        // The adapter is attached after the layout manager and the callback are ready.
        itemsRecycler.adapter = adapter

        // These observer instances are captured by onClear below, and only they can be removed
        // there.
        val articleObserver = ArticlesSectionObserver(this)
        viewModel.homeFeedSection.observe(
            lifecycleOwner,
            articleObserver
        )

        val articleResultObserver = ResultsObserver(this)
        // Only one of the two result streams is observed, chosen by showingAllResults.
        if (showingAllResults) {
            viewModel.allArticleResults.observe(
                lifecycleOwner,
                articleResultObserver
            )
        } else {
            viewModel.articlesResults.observe(
                lifecycleOwner, articleResultObserver
            )
        }

        // Each bind creates a new presenter that uses the current session's service.
        flowController = ArticlePopupPresenter(context).also { controller ->
            controller.service = CurrentSession.current()
        }
        flowController?.callbacks = ArticlePopupCallbacks(this)

        loadingStatusView.button.setOnClickListener(LoadingRetryListener(this))

        // Cleanup cancels pending newspaper opens, unhooks the presenter, disposes its
        // subscriptions and removes this bind's observers; it does nothing for a view model that
        // has already been collected.
        onClear = {
            OpenNewspaperHelper.cancelAll()
            flowController?.also { controller ->
                controller.callbacks = null
                controller.disposables.dispose()
                controller.popup?.apply {
                    actionHandler = null
                }
            }
            viewModelRef.get()?.apply {
                homeFeedSection?.removeObserver(articleObserver)
            }
            if (showingAllResults) {
                viewModelRef.get()?.allArticleResults?.removeObserver(articleResultObserver)
            } else {
                viewModelRef.get()?.articlesResults?.removeObserver(articleResultObserver)
            }
        }
    }

    override fun onFlowChanged(loading: Boolean) {

    }

    /**
     * Opens the article through the navigation controller, with a data source built from the same
     * weak references, then tells the ads framework which tab opened it.
     */
    fun openArticleWithOptions(article: Article, item: LanguageModel.ArticleItem?) {
        val pros = AppContainer.getInstance().navigationController
        pros.openArticle(
            fragment = activity.getRouter(),
            article = item,
            articlePage = article,
            provider = SearchArticlesDataSource(
                CurrentSession.current(),
                lifecycleOwnerRef,
                viewModelRef
            )
        )
        AppContainer.getInstance().adsFramework.onSearchArticleOpened(showingAllResults)
    }

    /**
     * Going back returns to the search screen on the activity's router.
     */
    override fun onBack() {
        AppContainer.getInstance().navigationController.openSearch(
            activity.getRouter()
        )
    }

    override fun onArticleClick(article: Article) {
        openArticleWithOptions(article, null)
    }

    override fun onArticleInfo(article: Article) {
        val helper = AppContainer.getInstance().navigationController
        val fragment = activity.getRouter()

        helper.openArticle(
            fragment,
            article
        )
    }

    /**
     * Uses the current router fragment when one is set and otherwise the activity's router.
     */
    override fun onRalraRo(article: Article) {
        AppContainer.getInstance().navigationController
            .showArticleInfo(currentRouterFragment ?: activity.getRouter(), article)
    }

    override fun onSectionSelected(section: HomeFeedSection) {
        // Types other than 7 and 6 are ignored.
        when (section.type) {
            7 -> {
                // For type 7 the id is split on underscores and its second part is parsed, so
                // "prefix_42" gives 42. An id without an underscore throws
                // IndexOutOfBoundsException, and a part that is not numeric throws
                // NumberFormatException.
                val split =
                    Regex("_").split(section.id, 0).toTypedArray()
                val id = split[1].toLong()

                MonitorFeedProvider(
                    CurrentSession.current(),
                    MonitorInfo(id, section.extra)
                )
            }
            6 -> {
                // Type 6 opens the section on the current router fragment, or on the activity's
                // router when none is set.
                AppContainer.getInstance().navigationController
                    .openSection(currentRouterFragment ?: activity.getRouter(), section)
            }
        }
    }

    override fun onError(article: Article, comment: Comment?) {

    }

    override fun openInReader(article: Article, source: String) {
        // Passes false as the third argument.
        flowController?.openArticleInReader(
            article, source, false
        )
    }

    override fun onRefresh() {
    }

    override fun onSectionHeaderClick(
        type: FeedArticleModel.SectionState,
        view: TextView,
        title: String?,
        date: Date?
    ) {
        // Maps each search section header to its destination tab; other states, or a collected
        // listener, do nothing.
        seeAllListenerRef.get()?.apply {
            when (type) {
                FeedArticleModel.SectionState.SEARCH_PUBLICATIONS -> onArticleAction(SearchResultsAdapter.Destination.Publications)
                FeedArticleModel.SectionState.SEARCH_STORIES -> onArticleAction(SearchResultsAdapter.Destination.Articles)
                FeedArticleModel.SectionState.SEARCH_INTERESTS -> onArticleAction(SearchResultsAdapter.Destination.Interests)
                FeedArticleModel.SectionState.SEARCH_BOOKS -> onArticleAction(SearchResultsAdapter.Destination.Books)
                else -> {}
            }
        }

    }

    override fun onPageSetMenu(pageSet: IssueSource, anchor: View) {
        flowController?.showPopupFromNotification(pageSet, anchor)
    }

    override fun onArticleMenu(view: View, article: Article) {
        // The popup is anchored to the clicked view with zero offsets.
        flowController?.showArticlePopup(
            0, 0, view, article, true
        )
    }

    /**
     * The order matters: carousel and scroll state are saved while the children and view model are
     * still reachable, and cleanup runs last.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        adapter?.apply {
            // childCount covers only the children attached now, so only visible carousels are
            // saved.
            for (i in 0 until itemsRecycler.childCount) {
                (itemsRecycler.getChildViewHolder(itemsRecycler.getChildAt(i)) as? FlowItemViewHolder<*>)?.let { saveCarouselState(it) }
            }
        }

        // Keep the scroll position so the list can be restored on the next bind
        viewModelRef.get()?.apply {
            selectedFilters?.apply {
                // Read back by bind() under the same key, which restores the list position after
                // reattaching.
                put(viewStateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
            }
        }

        onClear?.invoke()
        onClear = null
    }

    /**
     * This and the other nested items are fixed placeholder entries; itemId comes from the
     * instance hash, so each instance gets its own id, and type is a fixed constant.
     */
    class SpacerItem : FeedItem {
        override val title: String?
            get() = null
        override val itemId: Long
            get() = hashCode().toLong()
        override val type: Int
            get() = 27
    }

    class DividerItem : FeedItem {
        override val title: String?
            get() = null
        override val itemId: Long
            get() = hashCode().toLong()
        override val type: Int
            get() = 21
    }

    class HeaderItem : FeedItem {
        override val title: String?
            get() = null
        override val itemId: Long
            get() = hashCode().toLong()
        override val type: Int
            get() = 19
    }

    class EmptyItem : FeedItem {
        override val title: String?
            get() = null
        override val itemId: Long
            get() = hashCode().toLong()
        override val type: Int
            get() = 22
    }

    class ErrorItem : FeedItem {
        override val title: String?
            get() = null
        override val itemId: Long
            get() = hashCode().toLong()
        override val type: Int
            get() = 20
    }

    override fun onNewspaperOpen(newspaperInfo: NewspaperInfo) {
    }

    override fun onArticleSave(article: Article) {
    }

    override fun onSectionIconClick(type: FeedArticleModel.SectionState, view: ImageView) {

    }
}
