/*
 * Serves as the shared base for the reader's article-feed screens: it inflates one common layout,
 * wires the toolbar, search box, optional bottom tools bar and a two-column grid list, and records
 * what the reader scrolls past. onAttach builds a ReadingMapHelper whose section depends on the
 * display mode. onPause, onResume and onDestroyView pause, resume and release that helper. Each
 * time scrolling settles on a new visible range, the scroll listener builds a fresh ReadingMap and
 * hands it to the helper. In SmartFlow mode the settled range also syncs the current article and
 * page to the router and toolbar. Subclasses must set adapter before the list lays out, because
 * the span lookup, the scroll listener and applyTranslation all read it.
 */
package com.evsanor.pressreader.android.flow.base

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flow.listeners.FlowSelectionDialogListener
import app.flow.listeners.FlowSelectionListener
import app.flow.listeners.FlowViewModel
import app.flow.listeners.NoopClickListener
import app.flow.listeners.NotifyAdapterRunnable
import app.flow.listeners.PopupClickListener
import app.flow.listeners.RadioClickListener
import app.flow.listeners.ShowInfoClickListener
import app.flow.listeners.TranslatedIntoRunnable
import app.flow.listeners.TranslationDisclaimerClickListener
import app.flow.listeners.ViewActionListener
import com.facebook.login.R as FacebookR
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.RecyclerViewEx
import ei.BackButtonClickListener
import ei.ShowOriginalClickListener
import reader.BaseFragment
import gr.FeedUpdates
import gr.TopNewsScrollListener
import logging.Logger2 as Logger
import app.articledetails.DisplayMode
import app.articledetails.DisplayModeProvider
import app.homefeed.HomeFeedAdapter
import app.homefeed2.HomeFeedProvider
import java.io.IOException
import java.util.Locale
import app.orders.SearchTintClickListener
import jt.ActionWindow
import app.di.SearchClickListener
import app.common.NetworkUtils
import app.issue.Article
import kotlin.math.max
import kotlin.math.min
import kt.ListSpacingDecoration
import language.LanguageModel
import lq.ArticleItem
import lq.ArticlePreviewModel
import utils.AccountUtils
import evlenix.ReadingMapHelper
import pi.ReadingMap
import pi.ReadingMapSection
import app.translation.ToolsDialog
import app.list2.MenuItem
import app.issue.parse.MyLibraryItem
import app.di.providers.AppConfiguration
import app.articledetails.TranslatableFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import app.api.HomeFeedRequests
import app.di2.AppContainer
import events.EventBus
import app.session3.ReaderEvent
import app.session3.ToolbarItemView
import io.reactivex.disposables.CompositeDisposable
import app.callbacks.ReaderToolbarFragment
import app.callbacks.SearchFragment
import app.search.SearchQuery
import session.CurrentSession

/**
 * Subclasses supply the display mode through fragmentType or getFlowType and assign adapter.
 * Everything else, from view binding to reading tracking, is driven here by that mode.
 */
abstract class FlowFragment :
        BaseFragment(),
        DisplayModeProvider,
        TranslatableFragment {

    var issue: MyLibraryItem? = null
    /**
     * These views are bound in onViewCreated, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
    lateinit var bottomBar: View
    lateinit var spinner: TextView
    lateinit var homeIcon: ImageView
    /**
     * Protected so subclasses can reach the menu icon, which also anchors the tools popup through
     * menuLocation.
     */
    protected lateinit var menuNav: ImageView
    lateinit var translationDisclaimer: View
    lateinit var searchView: SearchView
    // The reader's profile icon in the toolbar; hidden unless a screen shows it.
    lateinit var userProfile: View
    /**
     * Looked up inside the toolbar; this fragment only ever hides it, through hideTitlePosition.
     */
    private lateinit var titleCurrentPosition: TextView

    /**
     * Nullable so that updateAdapterState can return early when there is no list. onDestroyView
     * detaches its adapter but keeps the reference.
     */
    var recyclerView: RecyclerViewEx? = null
    /**
     * The span lookup, the idle-scroll tracking, handleFirstVisibleItem and the translation
     * methods all index into this adapter and its dataSource.
     */
    lateinit var adapter: HomeFeedAdapter
    /**
     * Created in onViewCreated with two spans; applyTranslation and the scroll code use it to map
     * screen positions to adapter positions.
     */
    lateinit var layoutManager: GridLayoutManager

    // Subclasses set the adapter when their data source is known; lateinit checks only work here.
    val hasAdapter: Boolean
        get() = this::adapter.isInitialized

    /**
     * Only showBackButton sets this flag. When it is set, closing the search box navigates back
     * through internalListener.
     */
    private var backButtonShown = false

    /**
     * These hold the visible range from the last settled scroll, so an idle event over the same
     * range records nothing. Both start at DEFAULT_VALUE, so the first idle event is skipped if
     * only position 0 is visible.
     */
    private var lastFirstVisible = DEFAULT_VALUE
    private var lastLastVisible = DEFAULT_VALUE

    /**
     * Created in onAttach, before any view callback uses it. It collects reading time and the
     * ReadingMap for this screen.
     */
    protected lateinit var mReadingMapHelper: ReadingMapHelper
    /**
     * Scoped to the parent fragment, so flow fragments under the same parent share one
     * FlowViewModel. requireParentFragment throws if this fragment is hosted directly by an
     * activity.
     */
    val viewModel: FlowViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Back navigation and article opening go through this listener, which belongs to the shared
     * view model.
     */
    val internalListener
        get() = viewModel.internalListener

    /**
     * Assigned only through actionWindow, so layoutChangeListener checks isInitialized before
     * touching it.
     */
    protected lateinit var mActionWindow: ActionWindow

    // The listeners of the tools popup reach the window under this name.
    var actionWindow: ActionWindow
        get() = mActionWindow
        set(value) {
            mActionWindow = value
        }

    // Cleared with the view, so feed events stop reaching a destroyed list.
    protected val subscription = CompositeDisposable()

    /** The mode a subclass shows; null for screens with no article mode of their own. */
    open val fragmentType: DisplayMode?
        get() = null

    /**
     * Subclasses may override either this or fragmentType. getDisplayMode and currentMode both
     * answer through this method.
     */
    open fun getFlowType(): DisplayMode? = fragmentType

    /**
     * The display mode picks the reading-map section, whether the bottom bar shows, the TopNews
     * token handling and the SmartFlow page sync.
     */
    override fun getDisplayMode(): DisplayMode? = getFlowType()

    val currentMode: DisplayMode?
        get() = getDisplayMode()

    /** The tools popup drops down from the toolbar's menu icon. */
    fun menuLocation(): View = menuNav

    /**
     * Forwards to the companion, which posts a ReaderEvent with this toolbar item on the global
     * EventBus.
     */
    fun sendUpdate(type: ToolbarItemView.ToolbarItem) = sendUpdate(this, type)

    /**
     * Read once, when the fragment is constructed; canListen checks its text-to-speech flag on
     * every call.
     */
    internal val appConfig: AppConfiguration = AppContainer.instance().appConfiguration()

    /**
     * The data source is reset after the target language changes, so items load again in that
     * language. A TranslatedIntoRunnable is then passed to updateAdapterState, which refreshes the
     * adapter and keeps the scroll position.
     */
    override fun applyTranslation(translation: LanguageModel.ArticleItem) {
        adapter.dataSource.translatedIso = translation.iso

        adapter.dataSource.reset()

        // The scan starts one item before the first visible position and keeps the last non-null
        // token. For example, with positions 5 to 8 visible, items 4 to 8 are scanned. If position
        // 0 is visible, offset is -1 and nothing is scanned.
        if (getDisplayMode() == DisplayMode.TopNews) {
            // Locate the first and last visible items and then refresh the next and previous tokens.
            val offset = layoutManager.findFirstVisibleItemPosition() - 1
            val limit = layoutManager.findLastVisibleItemPosition()
            var nextToken: String? = null
            if (offset >= 0 && limit != RecyclerView.NO_POSITION) {
                for (i in max(0, offset)..limit) {
                    val item = adapter.getItemAt(i).item
                    item?.let {
                        if (it.getToken() != null) nextToken = it.getToken()
                    }
                }
            }
            if (nextToken != null) {
                // In TopNews mode the data source must be a HomeFeedProvider, because this cast is
                // unchecked. The first and last tokens are both set to the same token so paging
                // restarts around the visible items.
                val dataSource = adapter.dataSource as HomeFeedProvider
                dataSource.apply {
                    firstToken = nextToken
                    lastToken = nextToken
                }
            }
        }

        TranslatedIntoRunnable(this, translation)
                .also(this::updateAdapterState)
    }

    /**
     * Needs adapter to be set; returns whatever iso applyTranslation last stored on the data
     * source.
     */
    override fun getTranslatedLanguageIso() = adapter.dataSource.translatedIso

    /**
     * Listening needs either a network connection or offline text-to-speech, and the configuration
     * flag must also be on. For example, offline with offline speech available and the flag on,
     * this returns true.
     */
    fun canListen(): Boolean =
            (NetworkUtils.isNetworkConnected() || AppContainer.instance().ttsManager().isOfflineAvailable()) &&
                    appConfig.textToSpeech.enabled

    /**
     * The first back press clears a non-empty search query and consumes the event. With an empty
     * or null query it returns false, so the caller handles back as usual.
     */
    override fun handleBack(): Boolean = when {
        !searchView.query.isNullOrEmpty() -> {
            searchView.setQuery(null, false)
            true
        }
        else -> false
    }

    fun hideTitlePosition() {
        titleCurrentPosition.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each section is created with a count of 1. Every mode not listed here, null included, is
        // recorded as "Articles".
        val name = when (getDisplayMode()) {
            DisplayMode.Bookmarks -> ReadingMapSection("Bookmarks", 1)
            DisplayMode.TopNews -> ReadingMapSection("Topnews", 1)
            DisplayMode.Search -> ReadingMapSection("Search", 1)
            else -> ReadingMapSection("Articles", 1)
        }
        // Setting startTime here starts the reading clock at attach; onResume and the scroll
        // listener restart it later.
        mReadingMapHelper = ReadingMapHelper(AppContainer.instance().readingMapStorage.get(), name).apply {
            startTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns one or two items: Listen only when canListen allows it, and Font size always.
     * Subclasses can override this to extend the list.
     */
    open fun createMenuItems(): ArrayList<MenuItem> {
        val resources = AppContainer.instance().context.resources
        val result = ArrayList<MenuItem>()

        val listenItem = MenuItem(
                0,
                R.drawable.ic_volume_up_black_24dp,
                resources.getString(R.string.btn_listen),
                null,
                FlowSelectionListener(this)
        ).apply {
            // Listen is marked as needing a connection only when offline speech is unavailable. It
            // is enabled when either a connection or offline speech exists.
            requiresConnection = !AppContainer.instance().ttsManager().isOfflineAvailable()
            enabled = NetworkUtils.isNetworkConnected() || AppContainer.instance().ttsManager().isOfflineAvailable()
        }

        if (canListen()) {
            result.add(listenItem)
        }
        result.add(MenuItem(
                0,
                R.drawable.am_font,
                resources.getString(R.string.btn_font_size),
                null,
                FlowSelectionDialogListener(this)
        ))
        return result
    }

    /**
     * All subclasses share this layout, so onViewCreated can look up the same ids for every
     * screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.article_flow_default_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added at the end of onViewCreated and releases the reading helper
        // created in onAttach.
        view?.removeOnLayoutChangeListener(layoutChangeListener)
        mReadingMapHelper.release()

        recyclerView?.adapter = null
        // clear disposes the feed subscription but keeps the CompositeDisposable usable, so a
        // later onViewCreated can add to it again.
        subscription.clear()
    }

    override fun onPause() {
        super.onPause()
        // Storing the pause time lets resume on the helper account for the time spent paused.
        mReadingMapHelper.pauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        mReadingMapHelper.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        spinner = toolbar.findViewById(R.id.toolbar_spinner)
        titleCurrentPosition = toolbar.findViewById(R.id.title_current_position)
        recyclerView = view.findViewById(R.id.list)
        homeIcon = view.findViewById(R.id.homeIcon)
        menuNav = view.findViewById(R.id.menu)
        searchView = view.findViewById(R.id.ralraRoSearchView)
        userProfile = view.findViewById(R.id.user_profile)
        translationDisclaimer = view.findViewById(R.id.translation_disclaimer)
        // bottomBar is looked up through an id from the separately imported R class, not the app's
        // own R.
        bottomBar = view.findViewById(FacebookR.id.bottom)

        // Removing the insets and padding lets the toolbar content reach both edges.
        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setPadding(0, 0, 0, 0)

        // The tint view is created here, hidden at first and added under search_tint_parent. It
        // gets a background colour only outside dark mode.
        val parent = view.findViewById<View>(R.id.search_tint_parent) as ViewGroup
        searchView.tintView = (View(searchView.context)).apply { visibility = View.GONE }
        if (!AccountUtils.isDarkMode()) {
            searchView.tintView.setBackgroundResource(R.color.search_tint_color)
        }

        searchView.tintView.setOnClickListener(SearchTintClickListener(1, searchView))
        parent.addView(searchView.tintView)

        // The hint mentions interests only when the interests feature is enabled in the
        // configuration.
        if (AppContainer.instance().appConfiguration().interests.enabled) {
            searchView.setHint(view.resources.getString(R.string.publications_stories_interests))
        } else {
            searchView.setHint(view.resources.getString(R.string.publications_stories))
        }
        searchView.setListener(object : SearchView.Listener {
            override fun onClose() {
                if (backButtonShown) {
                    internalListener.onBack()
                }
            }
        })

        // Only SmartFlow and TextView screens keep the bottom bar and wire its contents-, listen-
        // and font-tool icons. The bar's visibility also decides whether the layout listener below
        // is registered.
        if (getDisplayMode() != DisplayMode.SmartFlow && getDisplayMode() != DisplayMode.TextView) {
            bottomBar.visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.toolbar_toc).setOnClickListener(
                ViewActionListener(this, 0))

            view.findViewById<View>(R.id.iv_tools_listen).setOnClickListener(
                RadioClickListener(
                    this
                )
            )
            view.findViewById<View>(R.id.iv_tools_font).setOnClickListener(
                ShowInfoClickListener(
                    this
                )
            )
        }

        // Positions inside the adapter use the item's own spanSize; any other position gets 2,
        // which is the full width of this two-span grid.
        val lookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position in 0..adapter.items.size - 1) {
                    return adapter.getItemAt(position).spanSize
                }
                return 2
            }

        }
        // Caching span indices saves GridLayoutManager from recounting spans from position 0 on
        // each lookup.
        lookup.isSpanIndexCacheEnabled = true
        layoutManager = object : GridLayoutManager(view.context, 2) {}
        layoutManager.spanSizeLookup = lookup
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reading data is collected only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    try {
                        val viewedIds = ArrayList<Article>()
                        // The first completely visible position decides which article counts as
                        // the current one for SmartFlow.
                        val currentId = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()

                        // The map is rebuilt only when both ends are valid and at least one end
                        // differs from the last settled range.
                        if (firstVisiblePos != RecyclerView.NO_POSITION && lastVisiblePos != RecyclerView.NO_POSITION &&
                                (lastFirstVisible != firstVisiblePos || lastLastVisible != lastVisiblePos)) {

                            lastFirstVisible = firstVisiblePos
                            lastLastVisible = lastVisiblePos
                            // Each settled range gets a fresh ReadingMap; the previous one is
                            // flushed before this map replaces it.
                            val readingMap = ReadingMap()
                            val recyclerHeight = recyclerView.height

                            var position: String? = null
                            var midArticle: Article? = null
                            for (i in firstVisiblePos..lastVisiblePos) {
                                val feedItemWrapper = adapter.getItemAt(i)
                                if (feedItemWrapper?.item?.getToken() != null) {
                                    position = feedItemWrapper.item?.getToken()
                                }

                                if (feedItemWrapper.item?.getToken() != null) {
                                    position = feedItemWrapper.item?.getToken()
                                }

                                // Only article rows with a laid-out view are measured and tracked;
                                // other row types only supply tokens.
                                if (feedItemWrapper.item is ArticleItem) {
                                    val manager = layoutManager
                                    val itemView = manager.findViewByPosition(i)
                                    if (itemView != null) {
                                        // Visibility is the share of the list height the item
                                        // covers on screen. With a list height of 1000: height 400
                                        // at top -100 gives 0.3, top 800 gives 0.2, and fully
                                        // inside gives 0.4.
                                        var visibility = 1.0f * itemView.height / recyclerHeight

                                        if (itemView.top < 0) {
                                            visibility =
                                                1.0f * (itemView.height + itemView.top) / recyclerHeight
                                        } else if (itemView.height + itemView.top > recyclerHeight) {
                                            visibility =
                                                1.0f * (recyclerHeight - itemView.top) / recyclerHeight
                                        }
                                        val article = (feedItemWrapper.item as ArticleItem).article
                                        viewedIds.add(article)
                                        if (currentId == i) {
                                            midArticle = article
                                        }

                                        // The read fraction is the character offset where the
                                        // description's last laid-out line ends, divided by the
                                        // article's text length. For example, 300 of 1200
                                        // characters gives 0.25.
                                        val description: TextView? = itemView.findViewById(R.id.description)
                                        var fRead = 0.0f
                                        if (description != null) {
                                            val layout: Layout? = description.layout
                                            if (layout != null) {
                                                val lineEndPosition = layout.lineCount - 1
                                                val linesEnd = layout.getLineEnd(lineEndPosition) * 1.0f
                                                // The text length is computed once and stored on the
                                                // article by summing its paragraph lengths. An
                                                // IOException is logged and leaves whatever sum was
                                                // reached.
                                                if (article.textLength == 0f) {
                                                    try {
                                                        for (line in article.getParagraphs(true, true, false)) {
                                                            article.textLength += line!!.length.toFloat()
                                                        }
                                                    } catch (e: IOException) {
                                                        Logger.log(e)
                                                    }

                                                }
                                                fRead = linesEnd / article.textLength
                                            }
                                        }
                                        val identifier: String = article.getArticleId()
                                        // The read fraction is capped at 1 before it is stored,
                                        // together with the on-screen share and the article's
                                        // issue data.
                                        val items = ReadingMap.Item(
                                                identifier,
                                                min(1f, fRead),
                                                visibility,
                                                false,
                                                article.issueId,
                                                article.issueDate,
                                                article.rawData
                                        )
                                        readingMap.items.add(items)
                                        // Runs for each measured article every time the settled
                                        // range changes.
                                        AppContainer.instance().articleViewTracker.get().track(article)
                                    }
                                }
                            }
                            val articleViewer = mReadingMapHelper
                            // The old map is flushed before the swap, and the clock restarts so
                            // time from now on counts toward the new map.
                            articleViewer.flush()
                            articleViewer.readingMap = readingMap

                            articleViewer.startTime = System.currentTimeMillis()

                            // With no completely visible article row, the middle of the measured
                            // list is used instead. For example, sizes 4 and 5 both pick index 2,
                            // and size 1 picks index 0.
                            if (midArticle == null && viewedIds.isNotEmpty()) {
                                midArticle = viewedIds[(viewedIds.size / 2.0f).toInt()]
                            }

                            if (getDisplayMode() == DisplayMode.SmartFlow && midArticle != null) {
                                // The routerFragment cast is unchecked. If it fails, the outer
                                // catch logs the error and the rest of this pass is skipped.
                                val routerFragment = this@FlowFragment.routerFragment as FlowRouterFragment
                                val topBaseFragment = routerFragment.topBaseFragment
                                // Only the top fragment writes the shared current article, so a
                                // fragment lower in the stack cannot overwrite it.
                                if (topBaseFragment === this@FlowFragment) {
                                    routerFragment.sharedState().currentArticle = midArticle
                                }

                                val toolbarFragment: ReaderToolbarFragment? =
                                        topBaseFragment as? ReaderToolbarFragment
                                if (toolbarFragment != null) {
                                    val article = midArticle!!
                                    val currentPage = article.page.number
                                    if (toolbarFragment.currentPage != currentPage) {
                                        // The page preview animates forward when the new page
                                        // number is higher than the toolbar's last page.
                                        val forward = currentPage > toolbarFragment.currentPage
                                        toolbarFragment.currentPage = currentPage
                                        toolbarFragment.mAnimatedPagePreview.update(midArticle, "", forward, true)

                                        val issue = toolbarFragment.issue
                                        if (issue != null) {
                                            toolbarFragment.mTitleCurrentPosition.visibility = View.VISIBLE
                                            if (issue.issueLayout != null) {
                                                // The title reads as the date, a middle dot, then
                                                // the page title. The page comes from the issue's
                                                // 1-based currentPage, so page 3 reads index 2 of
                                                // the ordered pages.
                                                toolbarFragment.mTitleCurrentPosition.text = String.format(
                                                    "%1\$s · %2\$s",
                                                    issue.formatDate(toolbarFragment.getString(R.string.date_format_1), Locale.getDefault()),
                                                    String.format(
                                                        toolbarFragment.getString(R.string.title_page),
                                                        issue.issueLayout!!.getPagesOrdered(false)!![issue.currentPage - 1].title,
                                                        issue.getPageCount()
                                                    )
                                                )
                                            } else {
                                                toolbarFragment.mTitleCurrentPosition.text = null
                                            }
                                        }
                                    }
                                }
                            }

                            // Sends the last token seen in the range. Errors complete silently and
                            // the result is not used.
                            if (getDisplayMode() == DisplayMode.TopNews && position != null) {
                                HomeFeedRequests.homeFeedTokenRequest(position).onErrorComplete().subscribe()
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while tracking is logged and not rethrown. The range was
                        // already stored, so the same range is not processed again.
                        Logger.tree.error(e)
                    }
            }
        })

        if (getDisplayMode() == DisplayMode.TopNews) {
            // TopNews adds its own scroll listener alongside the tracking one above.
            recyclerView?.addOnScrollListener(TopNewsScrollListener())
        }
        recyclerView?.addItemDecoration(ListSpacingDecoration())
        menuNav.setOnClickListener(PopupClickListener(this))
        view.findViewById<View>(R.id.root).setOnClickListener(NoopClickListener())
        view.findViewById<View>(R.id.tv_empty_data_placeholder).setOnClickListener(NoopClickListener())
        // Always called here, so backButtonShown is set unless a subclass overrides showBackButton
        // without calling super.
        showBackButton(BackButtonClickListener(1, this))

        if (bottomBar.visibility == View.VISIBLE) {
            bottomBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first callback, once the bar's height is
                    // known after layout.
                    bottomBar.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    bottomBar.setTag(-1577058304, AccountUtils.dpToPx(4))
                    // The stored value is the bar height minus 4dp, negated. For example, a bar
                    // 168px tall with 4dp equal to 12px gives -156.
                    translationDisclaimer.setTag(-1593835520, -(bottomBar.height - AccountUtils.dpToPx(4)))
                }
            })
        }

        val tvShowOriginal = translationDisclaimer.findViewById<TextView>(R.id.tv_show_original)
        // Underlines the Show original link in the translation disclaimer.
        tvShowOriginal.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        tvShowOriginal.setOnClickListener(ShowOriginalClickListener(1, this))
        translationDisclaimer.findViewById<View>(R.id.iv_translated_info)
                .setOnClickListener(TranslationDisclaimerClickListener(view, this))
        view.findViewById<View>(R.id.search).setOnClickListener(SearchClickListener(this, 1))
        // Removed again in onDestroyView with the same listener object.
        view.addOnLayoutChangeListener(layoutChangeListener)

        // Any FeedUpdates.Changed event redraws the whole list on the main thread. The disposable
        // lives in subscription, so it ends with the view.
        subscription.add(EventBus.instance.observe(FeedUpdates.Changed::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    recyclerView?.adapter?.notifyDataSetChanged()
                })

        // Back resets the search text, and a submitted query goes to QueryTextListener.
        searchView.setResetTextOnBack(true)
        searchView.setOnQueryTextListener(QueryTextListener())
    }

    /**
     * On each layout change, a showing tools window is dismissed and replaced by a new
     * ToolsDialog. The adapter update is posted so it runs after the current layout pass.
     */
    private val layoutChangeListener = object : RecyclerViewEx.Listener {
        override fun onLayoutChanged() {
            // The window may never have been assigned, so isInitialized is checked first.
            if (this@FlowFragment::mActionWindow.isInitialized && mActionWindow.isShowing) {
                mActionWindow.dismiss()
                mActionWindow.dismiss()
                ToolsDialog(requireContext()).show()
            }
            view?.post(NotifyAdapterRunnable(this@FlowFragment))
        }
    }

    /**
     * Walks forward from the first visible position to the first article or article preview,
     * stopping at the last item. For example, header, ad, article opens the article at 2. An empty
     * preview or no match opens nothing.
     */
    fun handleFirstVisibleItem() {
        var position = layoutManager.findFirstVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION && position < adapter.items.size) {
            var item = adapter.getItemAt(position).item
            while (item !is ArticleItem && item !is ArticlePreviewModel && position < adapter.items.size - 1) {
                item = adapter.getItemAt(++position).item
            }

            when {
                item is ArticleItem -> {
                    internalListener.onArticleClick(item.article)
                }
                item is ArticlePreviewModel -> {
                    val articles = item.items
                    if (!articles.isEmpty()) {
                        internalListener.onArticleClick(articles[0].article)
                    }
                }
            }
        }
    }

    /**
     * Records the first visible position before the refresh and scrolls back to it afterwards, so
     * the list stays on the same item. The cast works because GridLayoutManager extends
     * LinearLayoutManager.
     */
    fun updateAdapterState(translatedRunnable: TranslatedIntoRunnable) {
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val firstVisibleItemPosition: Int? = layoutManager?.findFirstVisibleItemPosition()

        adapter.translationRunnable = translatedRunnable
        adapter.refresh(false)

        if (firstVisibleItemPosition != null) {
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                recyclerView.layoutManager?.scrollToPosition(firstVisibleItemPosition)
            }
            recyclerView.layoutManager?.scrollToPosition(firstVisibleItemPosition)
        }
    }

    /**
     * Sets the flag that lets closing the search box navigate back, and turns the home icon into a
     * back arrow.
     */
    open fun showBackButton(listener: BackButtonClickListener) {
        backButtonShown = true
        homeIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        homeIcon.setOnClickListener(listener)
    }

    /** A submitted query opens the search results as the next flow screen. */
    inner class QueryTextListener : SearchView.QueryListener() {
        /**
         * An empty query, or a router that is not a FlowRouterFragment, returns false so the
         * search view handles the event itself.
         */
        override fun onQuerySubmitted(query: String?): Boolean {
            if (query.isNullOrEmpty()) return false
            val router = routerFragment as? FlowRouterFragment ?: return false
            router.navigateTo(SearchFragment(CurrentSession.current(), SearchQuery(query)))
            return true
        }
    }

    /**
     * A null or empty title makes the spinner INVISIBLE, so it keeps its space in the toolbar.
     */
    fun setSpinnerTitle(title: String?) {
        spinner.text = title
        spinner.visibility = if (TextUtils.isEmpty(title)) View.INVISIBLE else View.VISIBLE
    }

    companion object Sender {
        /**
         * Posts a ReaderEvent with the given toolbar item and a null second argument.
         */
        fun sendUpdate(fragment: FlowFragment, type: ToolbarItemView.ToolbarItem) {
            EventBus.instance.post(ReaderEvent(type, null))
        }

        /**
         * Used as the starting value of both visible-range ends.
         */
        const val DEFAULT_VALUE = 0
    }
}
