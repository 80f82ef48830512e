/*
 * Runs the local store screen as a ViewFlipper stack: index 0 is a hub view (tablet or phone
 * variant), and each openFilter call pushes a publication list that popView, popTo or popToRoot
 * later remove. LoadServicesTask polls for services and stores them in the shared
 * LocalStoreContext. It then rebuilds the hub and, on success, hides the empty overlay and calls
 * loadCatalogIfNeeded, which may start LoadFilterTask to turn launch-intent extras into filters
 * opened in turn. SearchQueryListener routes typed text into the top list or a new one. b() starts
 * subscriptions, the services task and the reload timer, and d() stops them.
 */
package com.evsanor.pressreader.android.viewcontroller

import navigation.ActivityHelper
import events.EventBus
import app.client.shared.base.controllers.BaseViewController
import app.client.shared.base.controllers.FilterResultHandlerImpl
import app.client.shared.base.controllers.ListFilterPanelListener
import app.client.shared.base.controllers.MainFilterPanelListener
import app.client.shared.base.controllers.SearchListener
import app.client.android.base.core.DeviceUtils
import app.client.shared.base.core.catalog.CatalogLoadStatus
import app.catalog.Country
import app.catalog.Language
import app.core.common.base.catalog.model.PublicationItem
import app.client.shared.base.core.catalog.filters.FilterDefaults
import app.client.shared.base.core.events.ServiceListUpdatedEvent
import app.base.core.common.services.logging.AppLogger
import app.client.shared.base.core.requests.CatalogRequest
import app.shared.common.base.localstore.LocalStoreContext
import app.core.base.common.localstore.LocalStorePage
import app.shared.common.base.localstore.LocalStoreView as LocalStoreMainView
import app.core.base.common.localstore.LocalStoreState
import app.client.shared.base.localstore.LocalStoreView
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import app.core.common.base.widget.ScrollSupport
import app.errors.ErrorConsumer

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase
import com.evsanor.pressreader.android.localstore.LocalStoreMainPhone
import com.evsanor.pressreader.android.localstore.LocalStoreMainTablet
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.FilterPopup
import com.evsanor.pressreader.android.view.NavigationBarLayout

import e.u.MainThreadHandler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer

/**
 * Passed as this to the hub views, detailed lists, filter panel listeners, SearchListener and
 * TrialEligibilityHandler, which call back into its members.
 */
class LocalStoreViewController : BaseViewController, LocalStoreView {
    private val pageController: ActivityHelper = AppContainer.getInstance().pageController
    /**
     * Read for hide_search and trial_path in a(), for reloadCatalog in g() and
     * loadCatalogIfNeeded, and for skip_hub_page in LoadServicesTask, and handed to
     * LoadFilterTask; with a null intent none of these extras apply and no LoadFilterTask starts.
     */
    var launchIntent: Intent? = null
    private var mainView: LocalStoreMainView? = null
    private var flipper: ViewFlipper? = null
    private val localStoreController = LocalStoreContext()
    /**
     * Holds the trial request and the service-list event subscription; d() clears it, which leaves
     * it usable for the next b().
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Timestamp and copy of the last filter given to openFilter, used to drop a repeat of the same
     * filter within one second.
     */
    private var lastFilterTime: Long = 0
    private var lastFilter: NewspaperFilter? = null
    /**
     * Last trimmed search query; SearchQueryListener ignores a change that trims to the same text.
     */
    private var lastQuery = ""
    private var searchView: SearchView? = null
    private var emptyHintText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var emptyView: View? = null
    /**
     * Last scrolled view that matched the top of the stack on phones; refreshCurrentView resets it
     * to null.
     */
    private var currentSender: Any? = null
    /**
     * While false, handleSearchBack returns false at once; SearchQueryListener lowers it only for
     * the span of popToRoot.
     */
    private var acceptingBack = true
    private val filterSearchEnabled = true
    /**
     * At most one LoadServicesTask is kept: restartServicesTask cancels the previous one before
     * starting another, and c() cancels and drops it.
     */
    private var servicesTask: AsyncTask<Void?, Void?, Boolean>? = null

    var reloadTimer: Timer? = null
    /**
     * Starts true so the first loadCatalogIfNeeded can act; g() sets it again, and the
     * reloadCatalog path clears it.
     */
    private var reloadPending = true
    /**
     * Set by loadCatalogIfNeeded before it starts LoadFilterTask, and while true it blocks further
     * starts.
     */
    var catalogLoading = false

    constructor() : this(null)
    constructor(bundle: Bundle?) : super(bundle)

    /**
     * Picks the tablet or phone hub by DeviceUtils.isTablet(); both share localStoreController,
     * and only the tablet hub gets a MainFilterPanelListener on its filter panel.
     */
    private fun createMainView(): LocalStoreMainView {
        val localStoreMainView: LocalStoreMainView
        localStoreMainView = if (DeviceUtils.isTablet()) {
            LocalStoreMainTablet(i(), localStoreController, this)
        } else {
            LocalStoreMainPhone(i(), localStoreController, this)
        }
        if (DeviceUtils.isTablet()) {
            localStoreMainView.filterPanelController.scrollListener =
                MainFilterPanelListener(this, localStoreMainView)
        }
        return localStoreMainView
    }

    /**
     * Collapses the search view when one exists and the stack is not empty, returning what
     * collapse() reports so openFilter can treat the call as consumed; focus then goes back to the
     * top child.
     */
    private fun handleSearchBack(): Boolean {
        // Returns false without collapsing while SearchQueryListener is popping to the root on
        // phones.
        if (!acceptingBack) {
            return false
        }
        val handled: Boolean
        val childCount: Int = flipper?.childCount ?: 0
        if (!(searchView == null || childCount <= 0)) {
            handled = searchView?.collapse() ?: false
            flipper?.getChildAt(childCount - 1)?.requestFocus()
        } else {
            handled = false
        }
        return handled
    }

    /**
     * Pops one level at a time through popView so each removal runs its search and activation
     * updates; it stops with only the root left and does nothing on an empty stack.
     */
    private fun popToRoot() {
        if (flipper != null) {
            while (flipper!!.childCount > 1) {
                popView()
            }
        }
    }

    /**
     * Runs only while reloadPending is set and no load is in progress. With the reloadCatalog
     * extra it reloads the hub at index 0 and clears reloadPending; otherwise it starts
     * LoadFilterTask.
     */
    private fun loadCatalogIfNeeded() {
        if (reloadPending && !catalogLoading) {
            if (launchIntent != null && launchIntent!!.getBooleanExtra("reloadCatalog", false)) {
                // If the stack is empty or index 0 is not a hub, reloadPending stays set so a
                // later call can retry.
                if (flipper != null && flipper!!.childCount > 0 && flipper!!.getChildAt(0) is LocalStoreMainView) {
                    reloadPending = false
                    (flipper!!.getChildAt(0) as LocalStoreMainView).reload()
                }
            } else {
                // Set even when the intent is null, in which case no task starts.
                catalogLoading = true
                val intent = launchIntent
                if (intent != null) {
                    // THREAD_POOL_EXECUTOR lets this run alongside LoadServicesTask rather than
                    // queueing behind it on the default serial executor.
                    LoadFilterTask(this, intent).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        *arrayOfNulls<Void>(0)
                    )
                }
            }
        }
    }

    /**
     * Index 0 is never checked. If any deeper list reports invalid, the stack drops back to the
     * root. The top view is then updated. Every child is cast to LocalStorePage, so any other
     * view type throws.
     */
    private fun validateStack() {
        val flipper = flipper ?: return
        var result = true
        var i = 1
        val n = flipper.childCount
        while (i < n) {
            if (!(flipper.getChildAt(i) as LocalStorePage).isAccessible()) {
                result = false
                break
            }
            i++
        }

        if (!result) {
            while (flipper.childCount > 1) {
                popView()
            }
        }

        val lastIndex = flipper.childCount - 1
        if (lastIndex >= 0) {
            (flipper.getChildAt(lastIndex) as LocalStorePage).onActivated()
        }
    }

    /**
     * Removes the top view: it flips back first so the flipper shows the previous child, then
     * detaches the old one, reapplies any search text to the new top and activates it.
     */
    private fun popView() {
        val flipper = flipper ?: return
        // Captured before flip() because after showPrevious() currentView is the view below.
        val view = flipper.currentView
        flip(false)
        flipper.removeView(view)

        updateSearchMargin()
        if (searchView != null && flipper.childCount > 0) {
            // Back at a lone hub, the query is cleared, with true as the second argument to
            // setQuery.
            if (flipper.childCount == 1 && flipper.getChildAt(0) is LocalStoreMainView) {
                searchView?.setQuery("", true)
            }
            // A list revealed underneath picks up a non-empty query left in the search box, such
            // as text typed while a deeper list was on top.
            if (flipper.currentView is LocalStoreDetailedList) {
                val shouldSetSearchText: Boolean
                shouldSetSearchText = (searchView?.query?.length ?: 0) > 0
                if (shouldSetSearchText) {
                    (flipper.currentView as LocalStoreDetailedList).setSearchText(
                        searchView?.query
                    )
                }
            }
        }
        (flipper.currentView as LocalStorePage).onActivated()
    }

    /**
     * cancel(true) interrupts a task sleeping in its poll loop; a cancelled AsyncTask does not
     * deliver onPostExecute, so its results are never applied.
     */
    private fun restartServicesTask() {
        if (servicesTask != null) {
            servicesTask!!.cancel(true)
        }
        // Runs on the thread pool so it does not wait behind other AsyncTasks on the default
        // serial executor.
        servicesTask = LoadServicesTask(this).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            *arrayOfNulls<Void>(0)
        )
    }

    /**
     * Only hub views and detailed-list bases are activated here; other page types get no call.
     */
    private fun refreshCurrentView() {
        currentSender = null
        val currentView = if (flipper != null) flipper!!.currentView else null
        if (currentView is LocalStoreMainView) {
            currentView.onShown()
        } else if (currentView is LocalStoreDetailedListBase) {
            currentView.onActivated()
        }
    }

    /**
     * Builds the analytics path from the detailed lists in stack order; for example, lists with
     * analyticsPath x then y give /pressreader/publications/x/y. The path is reported only when
     * i() returns a FragmentActivity.
     */
    private fun trackScreenPath() {
        val path = StringBuilder("/pressreader/publications")
        for (i in 0 until if (flipper != null) flipper!!.childCount else 0) {
            val child =
                if (flipper != null) flipper!!.getChildAt(i) else null
            if (child is LocalStoreDetailedList) {
                path.append("/")
                path.append(child.analyticsPath)
            }
        }
        (i() as? androidx.fragment.app.FragmentActivity)?.let { AppContainer.getInstance().analyticsTracker.trackPathVisited(it, path.toString()) }
    }

    /**
     * Refreshes the top view's toolbar, then on phones adjusts the search view's iconify default
     * and right margin to the stack depth and query.
     */
    private fun updateSearchMargin() {
        val currentView = if (flipper != null) flipper!!.currentView else null
        val isMainView = currentView is LocalStoreMainView
        if (isMainView) {
            (currentView as LocalStoreMainView).setupToolbar()
        } else if (currentView is LocalStoreDetailedList) {
            currentView.updateToolbarTitles()
        }
        if (!DeviceUtils.isTablet() && searchView != null) {
            // Iconified by default only when the query is empty and a list, not the hub, is on
            // top.
            searchView!!.setIconifiedByDefault(searchView!!.query.length == 0 && !isMainView)
            val params = searchView!!.layoutParams as ViewGroup.MarginLayoutParams
            // 44 dp when a list is stacked over the hub or an expanded search holds text, else 12
            // dp; for example, depth 2 with an empty query gives 44 dp.
            val margin =
                if ((if (flipper != null) flipper!!.childCount else 0) > 1 || searchView!!.isExpanded() && searchView!!.query.length > 0)
                    DeviceUtils.dpToPx(44)
                else
                    DeviceUtils.dpToPx(12)
            // Requests layout only when the margin actually changes, since this runs after every
            // push and pop.
            if (params.rightMargin != margin) {
                params.rightMargin = margin
                searchView!!.requestLayout()
            }
        }
    }

    private fun setEmptyViewVisibility(visibility: Int) {
        emptyView?.visibility = visibility
    }

    /**
     * Marks a catalog load as due. When the intent still carries reloadCatalog, the extra is
     * removed first, so the loadCatalogIfNeeded call here (made only when just the root is
     * showing) takes the LoadFilterTask path rather than the reload path.
     */
    override fun g() {
        reloadPending = true
        val intent = launchIntent
        if (intent != null && intent.getBooleanExtra("reloadCatalog", false)) {
            intent.removeExtra("reloadCatalog")
            if (flipper != null && flipper!!.childCount == 1) {
                loadCatalogIfNeeded()
            }
        }
    }

    /**
     * Returns true when it consumed the call, first by hiding an open filter popup and then by
     * popping one list; with the empty overlay showing or only the root left, it returns false.
     */
    override fun v(): Boolean {
        // 0 is View.VISIBLE, so nothing is consumed while the empty overlay covers the screen.
        if (emptyView != null && emptyView!!.visibility == 0) {
            return false
        }
        if (localStoreController.filterPopup.showPopup) {
            localStoreController.filterPopup.showPopup = false
            return true
        }
        if ((if (flipper != null) flipper!!.childCount else 0) > 1) {
            popView()
            return true
        }
        return false
    }

    /**
     * Builds the screen inside content_frame: toolbar, flipper, search view, empty overlay and, on
     * phones, the filter popup, in an order that sets their stacking. It ends by tracking the path
     * and, for a trial_path extra, starting a catalog request whose result goes to
     * TrialEligibilityHandler.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        // hide_search must be on launchIntent before this runs, since this is the only place
        // localStoreController.showSearch is turned off.
        if (launchIntent != null) {
            val extras = launchIntent!!.extras
            if (extras != null && extras.getBoolean("hide_search", false)) {
                localStoreController.showSearch = false
            }
        }
        val view = inflater.inflate(R.layout.viewcontroller_local_store, container, false)
        // Scrolls reported by pages go to setCurrentSender as non-animated.
        localStoreController.scrollListener = object : ScrollSupport.OnScrollListener {
            override fun onScroll(sender: Any, dx: Int, dy: Int) {
                setCurrentSender(sender, false)
            }
        }
        // Toolbar clicks act on whatever view is on top: the filter button opens a list's view
        // menu, and the title forwards to the hub or opens a detailed list's menu.
        localStoreController.toolbar =
            object : LocalStoreToolBar(i(), null) {
                override fun onFilterClick(view: View) {
                    if ((if (flipper != null) flipper!!.currentView else null) is LocalStoreDetailedListBase) {
                        ((if (flipper != null) flipper!!.currentView else null) as LocalStoreDetailedListBase).showViewMenu(
                            view
                        )
                    }
                }

                override fun onTitleClick() {
                    val currentView = if (flipper != null) flipper!!.currentView else null
                    if (currentView is LocalStoreMainView) {
                        currentView.onTitleClick()
                    } else if (currentView is LocalStoreDetailedList) {
                        currentView.showViewMenu(this)
                    }
                }
            }
        localStoreController.toolbar.setHotSpotVisibility(DeviceUtils.isTablet())
        flipper = ViewFlipper(i(), null)
        val activity = i()
        // Inflated without a parent; it is attached to content_frame further down, after the
        // search views.
        emptyView = activity?.layoutInflater?.inflate(R.layout.local_store_empty, null)
        // The no-op listener makes the overlay clickable, so taps do not reach the views beneath
        // it.
        emptyView?.setOnClickListener(
            EmptyClickListener
        )
        emptyHintText = emptyView?.findViewById<TextView>(R.id.txtEmptyHint)
        progressBar = emptyView?.findViewById<ProgressBar>(R.id.status)
        // FrameLayout draws later children above earlier ones, so on tablets the flipper sits over
        // the toolbar and on phones the toolbar sits over the flipper.
        if (DeviceUtils.isTablet()) {
            view.findViewById<FrameLayout>(R.id.content_frame).addView(localStoreController.toolbar)
            view.findViewById<FrameLayout>(R.id.content_frame).addView(flipper)
        } else {
            view.findViewById<FrameLayout>(R.id.content_frame).addView(flipper)
            view.findViewById<FrameLayout>(R.id.content_frame).addView(localStoreController.toolbar)
        }
        val contentFrame = view.findViewById<FrameLayout>(R.id.content_frame)
        // Tablets create the search view in code and indent it by the navigation bar width; phones
        // inflate a separate layout that holds it.
        if (DeviceUtils.isTablet()) {
            searchView = SearchView(i(), null)
            contentFrame.addView(searchView?.shadowView)
            contentFrame.addView(searchView)
            val params = searchView?.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = r()?.getDimensionPixelOffset(
                R.dimen.navigation_bar_width
            ) ?: 0
        } else {
            val localStoreSearchPhone =
                LayoutInflater.from(i()).inflate(R.layout.localstore_search_phone, null)
            searchView = localStoreSearchPhone?.findViewById<SearchView>(R.id.search)
            val searchViewGradient = searchView?.shadowView
            contentFrame.addView(searchViewGradient)
            // Measured with unspecified size so its measured height can size the phone search
            // container; the -1 width is MATCH_PARENT.
            localStoreController.toolbar.measure(0, 0)
            contentFrame.addView(
                localStoreSearchPhone,
                FrameLayout.LayoutParams(
                    -1,
                    localStoreController.toolbar.measuredHeight
                )
            )
        }
        searchView?.setCollapsible(false)
        if (!DeviceUtils.isTablet()) {
            // Only phones get a SearchListener; both layouts get the query listener below.
            searchView?.setListener(SearchListener(this))
        }
        searchView?.setOnQueryTextListener(SearchQueryListener())
        if (searchView != null) {
            searchView!!.setHint(
                app.di2.AppContainer.instance.appContext.getString(R.string.search_local_store) + "..."
            )
        }
        if (DeviceUtils.isTablet() && searchView != null) {
            (i()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                DisplayMetrics()
            )
            // On tablets the search view spans the screen width minus the navigation bar width.
            searchView!!.layoutParams.width =
                DeviceUtils.getScreenSize(i()).x - NavigationBarLayout.NavigationBarDimens.width
        }
        // Added after the other content so it covers them, and shown until LoadServicesTask or
        // LoadFilterTask hides it.
        contentFrame.addView(emptyView)
        emptyView?.visibility = View.VISIBLE
        // FilterPopup is created on both layouts and stored in the context, but only phones add it
        // to the frame, above the empty overlay.
        val filterPopup = FilterPopup(i()!!, null)
        localStoreController.filterPopup = filterPopup
        if (!DeviceUtils.isTablet()) {
            filterPopup.setupForPhone()
            contentFrame.addView(filterPopup)
        }
        trackScreenPath()
        val trialPath =
            if (launchIntent != null) launchIntent!!.getStringExtra("trial_path") else null
        // The request's disposable goes into disposables so d() drops it; errors go to
        // ErrorConsumer and each result to TrialEligibilityHandler.
        if (trialPath != null) {
            val disposable = CatalogRequest().load()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(ErrorConsumer(i()))
                .subscribe(TrialEligibilityHandler(trialPath, this))
            disposables.add(disposable)
        }
        return view
    }

    /**
     * Prepares the screen each time it runs: it installs a new publication opener, subscribes to
     * service-list updates, checks the stack, restarts the services task and the reload timer, and
     * activates the top view. d() undoes the opener, timer and subscriptions.
     */
    override fun b(view: View) {
        pageController.setCurrentScreen(
            i(),
            ActivityHelper.Screen.LOCAL_STORE
        )
        AppContainer.getInstance().serviceManager.countServices()
        // A fresh handler is created each time; the one it replaces is released unless it is the
        // same instance.
        val filterResultHandler = FilterResultHandlerImpl(this, O())
        val previousHandler = localStoreController.publicationOpener
        if (previousHandler != null && previousHandler !== filterResultHandler) {
            previousHandler.release()
        }
        localStoreController.publicationOpener = filterResultHandler
        updateSearchMargin()
        // Each ServiceListUpdatedEvent restarts the services task on the main thread.
        disposables.add(
            EventBus.Holder.instance.listen(ServiceListUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ServiceListUpdatedEvent> { restartServicesTask() })
        )
        validateStack()
        restartServicesTask()
        if (reloadTimer != null) {
            reloadTimer!!.cancel()
        }
        // A daemon timer cannot keep the process alive; ReloadTimerTask first runs after 120000 ms
        // (2 minutes) and then every 2 minutes. Any earlier timer is cancelled above, so only one
        // runs.
        val timer = Timer("Reload Catalog", true)
        timer.scheduleAtFixedRate(ReloadTimerTask(), 120000L, 120000L)
        reloadTimer = timer
        // With only the hub showing, it is marked active before refreshCurrentView calls onShown
        // on it.
        if (flipper != null && flipper!!.childCount == 1 && (if (flipper != null) flipper!!.currentView else null) is LocalStoreMainView) {
            ((if (flipper != null) flipper!!.currentView else null) as LocalStoreMainView).setActive(true)
        }
        refreshCurrentView()
    }

    /**
     * Stops the pending services poll; b() starts a new one.
     */
    override fun c(view: View) {
        if (servicesTask != null) {
            servicesTask!!.cancel(true)
        }
        servicesTask = null
    }

    /**
     * Drops the opener, stops the reload timer, clears all subscriptions, tells every stacked page
     * it is paused and releases the search view.
     */
    override fun d(view: View) {
        localStoreController.publicationOpener = null
        if (reloadTimer != null) {
            reloadTimer!!.cancel()
        }
        reloadTimer = null
        disposables.clear()
        if (flipper != null) {
            // Every child is cast to LocalStorePage, so hubs and lists alike receive onPaused.
            for (i in 0 until flipper!!.childCount) {
                (flipper!!.getChildAt(i) as LocalStorePage).onPaused()
            }
        }
        if (searchView != null) {
            searchView!!.release()
        }
    }

    /**
     * Animations are cleared so the switch is immediate; refreshCurrentView then activates the
     * newly shown view.
     */
    private fun flip(forward: Boolean) {
        flipper?.inAnimation = null
        flipper?.outAnimation = null
        if (forward) {
            flipper?.showNext()
        } else {
            flipper?.showPrevious()
        }
        refreshCurrentView()
    }

    /**
     * Acts only on phones and only when the sender is the view on top; it then records the sender
     * as currentSender.
     */
    fun setCurrentSender(sender: Any?, animated: Boolean) {
        if (!DeviceUtils.isTablet()) {
            if (sender === (if (flipper != null) flipper!!.currentView else null)) {
                if (!animated) {
                    val previousSender = currentSender
                }
                currentSender = sender
                if (sender is LocalStoreMainView) {
                    val panelView = sender.filterPanelController.panelView
                } else if (sender is LocalStoreDetailedListBase) {
                    val panelView = sender.filterPanelController.panelView
                }
            }
        }
    }

    /**
     * Pushes a new publication list for the filter, unless the call collapses the search, repeats
     * the last filter within one second, arrives while the empty overlay is up, or uses a
     * downloaded or purchase-advice mode, which starts another activity instead.
     */
    override fun openFilter(filter: NewspaperFilter) {
        // An empty-search filter first tries to collapse the search view; if that is consumed,
        // nothing is pushed.
        if (TextUtils.isEmpty(filter.searchText) && handleSearchBack()) {
            return
        }
        // Filters are compared by toString(). For example, the same filter at 10000 ms and again
        // at 10600 ms is dropped, while at 11200 ms it goes through.
        if (lastFilter != null && lastFilter.toString() == filter.toString() && Math.abs(
                lastFilterTime - System.currentTimeMillis()
            ) < 1000
        ) {
            return
        }
        // The debounce record is updated before the overlay check, so a call blocked by the
        // overlay still counts for the next second.
        lastFilter = filter.clone() as NewspaperFilter
        lastFilterTime = System.currentTimeMillis()
        if (emptyView != null && emptyView!!.visibility == 0) {
            return
        }
        // A clone is modified so the caller's filter and lastFilter stay unchanged.
        val listFilter = filter.clone() as NewspaperFilter
        listFilter.drillDown = true
        if (listFilter.mode != NewspaperFilter.Mode.Downloaded && listFilter.mode != NewspaperFilter.Mode.PurchaseAdvices) {
            // The new list starts at offset 0, and a default sort order is replaced by the user's
            // preferred one.
            listFilter.offset = 0
            if (listFilter.hasDefaultSortOrder()) {
                listFilter.order = AppContainer.getInstance().userSettings.preferredSortOrder
            }
            val parentItem = listFilter.publication
            // A group publication becomes the parent name and the list title.
            if (parentItem != null && parentItem.isGroup) {
                listFilter.parentName = parentItem.title
                listFilter.title = listFilter.parentName
            }
            // Pushed lists are never marked root; LoadServicesTask clears the whole stack when it
            // finds a root list.
            val state = LocalStoreState(listFilter)
            state.isRoot = false
            val pubList =
                LocalStoreDetailedList(i(), localStoreController, state, this, flipper, searchView)
            // Tablet lists get a filter panel listener tied to this controller, like the tablet
            // hub.
            if (DeviceUtils.isTablet()) {
                pubList.filterPanelController.scrollListener =
                    ListFilterPanelListener(
                        this,
                        pubList
                    )
            }
            // The list is appended after the current top and shown through flip(true); the search
            // margin and analytics path are then refreshed for the new depth.
            flipper?.addView(pubList)
            flip(true)
            updateSearchMargin()
            trackScreenPath()
        } else {
            AppLogger.instance.log(
                "FIXME",
                "Starting My Library activity - need to open ViewController instead"
            )
            // Downloaded and purchase-advice filters leave this screen: the page controller's
            // downloadedIntent() is started instead of pushing a list.
            val rootPageController = AppContainer.getInstance().pageController
            startActivity(rootPageController.downloadedIntent())
        }
    }

    /**
     * Leaves the child at index on top: views between it and the top are removed directly, then
     * popView removes the top. For example, with 5 children and index 1, toRemove is 5-1-2 = 2,
     * which removes children 2 and 3, and popView removes the last, leaving 0 and 1.
     */
    override fun popTo(index: Int) {
        if (flipper != null) {
            // With the root alone there is nothing to pop; only the search margin is refreshed.
            if (flipper!!.childCount <= 1) {
                updateSearchMargin()
                return
            }
            if (index < flipper!!.childCount - 2) {
                val toRemove = flipper!!.childCount - index - 2
                for (i in 0 until toRemove) {
                    flipper!!.removeViewAt(index + 1)
                }
            }
            popView()
        }
    }

    /**
     * True only for a non-null list of exactly one item; LoadFilterTask uses it to open a lone
     * publication directly.
     */
    fun hasSingleItem(items: List<PublicationItem>?): Boolean {
        return items != null && items.size == 1
    }

    companion object {
        // Moves the search view along with the scrolled content and fades the home button.
        @JvmStatic
        fun onSenderScrolled(controller: LocalStoreViewController, sender: Any?, translation: Float, offset: Int) {
            if (sender === (controller.flipper?.currentView)) {
                controller.searchView?.translationX = translation
                if (controller.localStoreController.showSearch) {
                    val threshold = DeviceUtils.dpToPx(44)
                    val position = offset + translation
                    // The home button fades over the first 44 dp of position: alpha is 1 below 0
                    // or past the limit and |position - limit| / limit in between. With a limit of
                    // 88 px, position 22 gives 66/88 = 0.75 and position 88 gives 0.
                    var alpha = 1.0f
                    if (position >= 0) {
                        val limit = threshold.toFloat()
                        if (position <= limit) {
                            alpha = Math.abs(position - limit) * 1.0f / limit
                        }
                    }
                    controller.localStoreController.toolbar.setHomeButtonAlpha(alpha)
                }
                // The title margin tracks translation plus offset, truncated to whole pixels.
                controller.localStoreController.toolbar.setTitleLeftMargin((translation + offset).toInt())
            }
        }
    }

    /**
     * Finds the current services off the main thread, derives the trial flags, recent publications
     * and loading state, then applies them to the controller's context and stack in onPostExecute.
     * It holds the controller only weakly, so a pending task does not keep it alive.
     */
    internal class LoadServicesTask(controller: LocalStoreViewController) :
        AsyncTask<Void?, Void?, Boolean>() {
        private var recentPublications: List<PublicationItem> = ArrayList()
        private val controllerRef: WeakReference<LocalStoreViewController>
        var services: List<Service> = ArrayList()
        var mirovikActive = false
        var mirovikFlag = false
        /**
         * Upper bound for the poll loop; with 100 ms steps it allows about 100 polls.
         */
        private val timeoutMs: Long = 10000
        var isLoadingPublications = false
        /**
         * Returns true only when services were found and the catalog counts at least one
         * publication for them.
         */
        override fun doInBackground(vararg voids: Void?): Boolean {
            var success = false
            var timeSpent = 0
            // Poll for online services every 100 ms until they appear or the timeout passes.
            while (timeSpent < timeoutMs) {
                // Being offline at any poll ends the task with false at once.
                if (!DeviceUtils.isOnline()) {
                    return false
                }

                services = AppContainer.getInstance().serviceManager.getServices()
                if (!services.isEmpty()) {
                    break
                }
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Polling continues unless the task is cancelled or the controller's i() yields an
                // activity that is finishing; either of those returns false.
                if (!isCancelled) {
                    val controller = controllerRef.get()
                    val activity = controller?.i()
                    if (controller == null || activity == null || !activity.isFinishing) {
                        // timeSpent counts only the sleeps, not the time spent in getServices.
                        timeSpent += 100
                        continue
                    }
                }
                return false
            }
            if (services.isNotEmpty()) {
                // An active status from the mirovik controller sets only mirovikActive;
                // mirovikFlag comes only from a trial below.
                val mirovikStatus = AppContainer.getInstance().mirovikController.lastStatus
                if (mirovikStatus.isActive()) {
                    mirovikActive = true
                }
                for (service in services) {
                    var trial = service.userProfile
                    if (trial == null) {
                        trial = service.subscription
                    }
                    // An active trial on any service sets both mirovik flags.
                    if (trial != null && trial.isTrial) {
                        mirovikActive = true
                        mirovikFlag = true
                        break
                    }
                }
                if (isCancelled) {
                    return false
                }
                // Recent publications are loaded with just the cid and date_latest columns for the
                // found services.
                val filter: NewspaperFilter = NewspaperFilter()
                filter.mode = NewspaperFilter.Mode.Recently
                filter.setServices(services)
                filter.columns = (arrayOf("cid", "date_latest"))
                val recentlyOpen: List<PublicationItem> =
                    AppContainer.getInstance().catalogManager.filter(filter, null)
                recentPublications = recentlyOpen
                // Success needs at least one publication in the catalog for these services, not
                // just the services themselves.
                if (AppContainer.getInstance().catalogManager.countPublications(services) > 0) {
                    success = true
                }
                // Any service whose catalog is still loading sets isLoadingPublications, which on
                // failure switches the hint to a loading message with a progress bar; a cancel
                // during this check returns the success already found.
                for (service in services) {
                    if (isCancelled) {
                        return success
                    }
                    val status = CatalogLoadStatus.forService(service)
                    if (status != null && status.isLoading) {
                        isLoadingPublications = true
                        break
                    }
                }
                return success
            }
            return false
        }

        /**
         * Applies results only if the task is not cancelled, the controller is still reachable and
         * the activity is not finishing. It rebuilds the stack around a fresh hub when needed,
         * revalidates it if the services changed, and toggles the empty overlay.
         */
        public override fun onPostExecute(success: Boolean) {
            val controller = controllerRef.get()
            if (!isCancelled && controller != null) {
                val activity = controller.i()
                if (activity == null || !activity.isFinishing) {
                    // stateKey is read before and after setServices; a difference marks a service
                    // change.
                    val previousServicesKey = controller.localStoreController.stateKey
                    controller.localStoreController.setRecentPublications(recentPublications)
                    controller.localStoreController.setServices(services, mirovikActive)
                    controller.localStoreController.setTrialAvailable(mirovikFlag)
                    val servicesChanged = previousServicesKey != controller.localStoreController.stateKey
                    if (controller.localStoreController.services.isNotEmpty()) {
                        val flipper = controller.flipper
                        if (flipper != null) {
                            var clearStack = false
                            // A hub anywhere but index 0, or any list flagged as root, means the
                            // stack is out of shape and is emptied; hubs found along the way get
                            // updateContent first.
                            val n: Int = flipper.childCount
                            var i = 0
                            while (i < n) {
                                if (flipper.getChildAt(i) is LocalStoreMainView) {
                                    if (i != 0) {
                                        clearStack = true
                                    }
                                    (flipper.getChildAt(i) as LocalStoreMainView).updateContent()
                                }
                                if (flipper.getChildAt(i) is LocalStoreDetailedList && (flipper.getChildAt(i) as LocalStoreDetailedList).state.isRoot) {
                                    clearStack = true
                                    break
                                }
                                i++
                            }
                            // Clearing removes every child, including a hub at index 0, so a new
                            // hub is created below.
                            if (clearStack) {
                                while (flipper.childCount > 0) {
                                    flipper.removeViewAt(0)
                                }
                            }
                            if (controller.localStoreController.services.isNotEmpty()) {
                                val intent = controller.launchIntent
                                // skip_hub_page leaves the stack without a hub; otherwise a hub is
                                // inserted at index 0 when the stack is empty or starts with
                                // another view. For example, an empty stack becomes [hub], and
                                // [list] becomes [hub, list].
                                val skipHubPage =
                                    intent?.extras?.getBoolean("skip_hub_page", false) ?: false
                                if (!skipHubPage && (flipper.childCount == 0 || flipper.getChildAt(
                                        0
                                    ) !is LocalStoreMainView)
                                ) {
                                    controller.mainView = controller.createMainView()
                                    flipper.addView(controller.mainView as View, 0)
                                }
                            }
                        }
                        controller.updateSearchMargin()
                    }
                    // Only a real service change together with a successful load triggers
                    // validateStack, which may drop the stack back to the hub.
                    if (servicesChanged && success) {
                        val currentServices = controller.localStoreController.services
                        if (currentServices.isNotEmpty()) {
                            controller.validateStack()
                        }
                    }
                    // Success hides the overlay and lets loadCatalogIfNeeded run; failure keeps
                    // the overlay with a loading or nothing-found hint, showing the progress bar
                    // only while loading.
                    if (success) {
                        controller.setEmptyViewVisibility(View.GONE)
                        controller.loadCatalogIfNeeded()
                    } else {
                        controller.setEmptyViewVisibility(View.VISIBLE)
                        controller.emptyHintText?.setText(
                            if (isLoadingPublications)
                                R.string.loading_publications
                            else R.string.local_store_nothing_found
                        )
                        controller.progressBar?.visibility =
                            if (isLoadingPublications) View.VISIBLE else View.INVISIBLE
                        // With no services found but some counted by the service manager, the hint
                        // becomes a connection error and the progress bar is hidden.
                        if (services.isEmpty()) {
                            val serviceManager = AppContainer.getInstance().serviceManager
                            if (serviceManager.countServices() > 0) {
                                controller.emptyHintText?.setText(R.string.error_connection)
                                controller.progressBar?.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }

        init {
            controllerRef = WeakReference(controller)
        }
    }

    /**
     * Turns launch-intent extras into filters off the main thread and opens them in onPostExecute.
     * Extras are read in the constructor, so later changes to the intent do not affect a running
     * task.
     */
    internal class LoadFilterTask(controller: LocalStoreViewController, intent: Intent) :
        AsyncTask<Void?, Void?, Void?>() {
        /**
         * Filled only when the services hold exactly one publication; used to open it directly if
         * no filters are built.
         */
        var filteredPublications: List<PublicationItem>? =
            null
        private val issueCid: String? = intent.getStringExtra("issue_cid")
        private val countryCode: String? = intent.getStringExtra("countrycode")
        private val regionName: String? = intent.getStringExtra("region")
        private val languageCode: String? =
            intent.getStringExtra("language_iso_code")
        private val categoryName: String? =
            intent.getStringExtra("category")
        private val publicationType: String? =
            intent.getStringExtra("publication_type")
        private val searchText: String? =
            intent.getStringExtra("search_text")
        private val sequence: Array<String>? =
            intent.getStringArrayExtra("sequence")
        /**
         * A NewspaperFilter parcel under the filter extra; when present it replaces every filter
         * built from the other extras.
         */
        private val intentFilter: NewspaperFilter?
        private val filters: MutableList<NewspaperFilter> = ArrayList()
        private val controllerRef: WeakReference<LocalStoreViewController>
        override fun doInBackground(vararg voids: Void?): Void? {
            val controller = controllerRef.get()
            if (controller != null) {
                val services = controller.localStoreController.services
                if (!services.isEmpty() && AppContainer.getInstance().catalogManager.countPublications(services) == 1) {
                    val filter: NewspaperFilter = NewspaperFilter()
                    filter.services = controller.localStoreController.services
                    filteredPublications = AppContainer.getInstance().catalogManager.filter(filter, null)
                }
                // The chain runs only if at least one of the seven extras is non-empty; the
                // sequence extra only sets the order.
                if (!TextUtils.isEmpty(issueCid) || !TextUtils.isEmpty(countryCode) || !TextUtils.isEmpty(
                        regionName
                    ) || !TextUtils.isEmpty(languageCode) || !TextUtils.isEmpty(searchText) || !TextUtils.isEmpty(
                        categoryName
                    ) || !TextUtils.isEmpty(publicationType)
                ) {
                    // Each entry narrows the previous filter; the default order applies when none is given.
                    val seq: Array<String> =
                        if (sequence == null || sequence.isEmpty()) arrayOf(
                            "issue_cid",
                            "countrycode",
                            "region",
                            "language_iso_code",
                            "category",
                            "publication_type",
                            "search_text"
                        ) else sequence
                    for (type in seq) {
                        // The first step starts from a fresh filter over the context's services
                        // with the default fields; later steps clone the last accepted filter, so
                        // a rejected step adds nothing to the steps after it.
                        val filter = if (filters.isEmpty()) {
                            val fil: NewspaperFilter = NewspaperFilter()
                            fil.services = controller.localStoreController.services
                            fil.columns = (FilterDefaults.DEFAULT_FIELDS)
                            fil
                        } else filters[filters.size - 1].clone() as NewspaperFilter

                        var found = false
                        when (type) {
                            "issue_cid" -> {
                                filter.issueCid = issueCid
                                found = !TextUtils.isEmpty(filter.issueCid)
                            }
                            "countrycode" -> {
                                if (!TextUtils.isEmpty(countryCode)) {
                                    // The code is trimmed and lowercased before lookup, so " CA"
                                    // becomes "ca"; a match sets the title and key from the
                                    // country.
                                    filter.country = Country.findByIsoCode(countryCode?.trim { it <= ' ' }?.lowercase())
                                    if (filter.country != null) {
                                        filter.title = (filter.country?.countryName)
                                        filter.key = "country." + filter.country?.isoCode
                                    }
                                }
                                found = filter.country != null
                            }
                            "region" -> {
                                // When the current filter yields exactly one region group, the
                                // search moves one level down into that group's regions; the name
                                // then matches by slug or name through ScrollSupport.textEquals.
                                var regions = AppContainer.getInstance().catalogManager.loadGroups(filter, true)
                                if (regions.size == 1) {
                                    val regionFilter = filter.clone() as NewspaperFilter
                                    regionFilter.region = regions[0]
                                    regions = AppContainer.getInstance().catalogManager.loadGroups(regionFilter, true)
                                }
                                for (region in regions) {
                                    if (ScrollSupport.textEquals(regionName, region.slug, true) || ScrollSupport.textEquals(regionName, region.name, true)) {
                                        filter.region = region
                                        filter.title = (filter.region?.name)
                                        filter.key = ("region." + filter.region?.slug)
                                        break
                                    }
                                }
                                found = filter.region != null
                            }
                            "language_iso_code" -> {
                                if (!TextUtils.isEmpty(languageCode)) {
                                    // Any non-empty code produces a Language, so found is true for
                                    // it; the catalog check below then decides whether it is kept.
                                    filter.language = Language("", languageCode?.trim { it <= ' ' })
                                    if (filter.language != null) {
                                        filter.title = (filter.language?.displayName)
                                        filter.key = "language." + filter.language?.code
                                    }
                                }
                                found = filter.language != null
                            }
                            "category" -> {
                                if (!TextUtils.isEmpty(categoryName)) {
                                    // Categories are looked up from an unfiltered NewspaperFilter,
                                    // not from the chain so far.
                                    for (category in AppContainer.getInstance().catalogManager.loadGroups(NewspaperFilter(), false)) {
                                        if (ScrollSupport.textEquals(categoryName, category.slug, true) || ScrollSupport.textEquals(categoryName, category.name, true)) {
                                            filter.category = category
                                            filter.title = (filter.category?.name)
                                            filter.key = ("category." + filter.category?.slug)
                                            break
                                        }
                                    }
                                }
                                found = filter.category != null
                            }
                            "publication_type" -> {
                                // Only magazines or newspapers are recognised; any other value
                                // leaves found false.
                                if (!TextUtils.isEmpty(publicationType)) {
                                    if (ScrollSupport.textEquals(
                                            publicationType,
                                            "magazines",
                                            true
                                        )
                                    ) {
                                        filter.publicationType = com.evsanor.pressreader.android.core.catalog.Publication.Type.Magazine
                                        filter.title = (app.di2.AppContainer.instance.appContext.getString(
                                            R.string.magazines
                                        ))
                                        filter.key = ("magazines")
                                        found = true
                                    } else if (ScrollSupport.textEquals(
                                            publicationType,
                                            "newspapers",
                                            true
                                        )
                                    ) {
                                        filter.publicationType = com.evsanor.pressreader.android.core.catalog.Publication.Type.Newspaper
                                        filter.title = (app.di2.AppContainer.instance.appContext.getString(
                                            R.string.newspapers
                                        ))
                                        filter.key = ("newspapers")
                                        found = true
                                    }
                                }
                            }
                            "search_text" -> {
                                filter.searchText = searchText
                                found = !TextUtils.isEmpty(filter.searchText)
                            }
                        }
                        // A step is kept only when its criterion was set and the catalog still
                        // returns publications for it, so a criterion that matches nothing is
                        // skipped.
                        if (found && AppContainer.getInstance().catalogManager.filter(
                                filter,
                                null
                            ).isNotEmpty()
                        ) {
                            filters.add(filter)
                        }
                    }
                }
                // The catalog is queried with intentFilter, which becomes the single filter only
                // when that query returns issues; otherwise the list stays empty.
                if (intentFilter != null) {
                    filters.clear()
                    val tileIssues: List<PublicationItem> =
                        AppContainer.getInstance().catalogManager.filter(intentFilter)
                    if (tileIssues.isNotEmpty()) {
                        filters.add(intentFilter)
                    }
                }
            }
            return null
        }

        /**
         * Applies results only when the task is not cancelled and the activity from i() is present
         * and not finishing.
         */
        override fun onPostExecute(aVoid: Void?) {
            val controller = controllerRef.get()
            if (controller != null && !isCancelled && controller.i() != null && !controller.i()!!.isFinishing) {
                try {
                    // Each filter is opened in order; when filters exist, the single-publication
                    // shortcut is not used.
                    if (!filters.isEmpty()) {
                        for (filter in filters) {
                            if (!TextUtils.isEmpty(filter.searchText) && controller.searchView != null) {
                                // The query listener is detached while the text is set, so filling
                                // the box does not push another list through SearchQueryListener.
                                controller.searchView?.setOnQueryTextListener(null)
                                controller.searchView?.setQuery(filter.searchText, false)
                                controller.searchView?.setIconified(false)
                                controller.searchView?.clearFocus()
                                controller.searchView?.setOnQueryTextListener(
                                    controller.SearchQueryListener()
                                )
                            }
                            // A filter with an issue cid opens that issue through the publication
                            // opener instead of pushing a list; with no opener, nothing happens.
                            if (TextUtils.isEmpty(filter.issueCid)) {
                                controller.openFilter(filter)
                            } else {
                                controller.localStoreController.publicationOpener?.openIssue(
                                    filter,
                                    filter.issueCid,
                                    null
                                )
                            }
                        }
                    } else if (controller.hasSingleItem(filteredPublications) && controller.localStoreController.publicationOpener != null) {
                        (controller.localStoreController.publicationOpener!!).openPublication(
                            intentFilter,
                            filteredPublications!![0]
                        )
                    }
                } finally {
                    // The overlay is hidden in finally, so a failure while opening still uncovers
                    // the screen.
                    controller.emptyView?.visibility = View.GONE
                }
            }
        }

        init {
            val extras = intent.extras
            intentFilter = extras?.getParcelable<NewspaperFilter>("filter")
            controllerRef = WeakReference(controller)
        }
    }

    /**
     * Inner listener that shares the controller's stack and lastQuery. Typed text is trimmed and
     * deduplicated, then either sent to the list on top or used to open a search list from the
     * hub; clearing it from a default list pops back to the hub.
     */
    inner class SearchQueryListener : SearchView.QueryListener() {
        override fun onQueryTextChange(query: String): Boolean {
            // Trims characters up to ' ' from both ends by hand; for example, "  news " gives
            // start 2 and end 5, which yields news.
            var start = 0
            var end = query.length - 1
            var startFound = false
            while (start <= end) {
                val c = query[if (!startFound) start else end]
                val whitespace = c <= ' '
                if (!startFound) {
                    if (!whitespace) {
                        startFound = true
                    } else {
                        start++
                    }
                } else {
                    if (!whitespace) {
                        break
                    }
                    end--
                }
            }
            // An all-blank query leaves start past end and yields the empty string.
            val trimmed = query.subSequence(start, end + 1).toString()
            if (lastQuery == trimmed) {
                return true
            }
            lastQuery = trimmed
            val filter =
                NewspaperFilter(NewspaperFilter.Mode.All, 0)
            filter.services = (localStoreController.services)
            filter.searchText = (trimmed)
            val depth: Int = flipper?.childCount ?: 0
            // Clearing the text with exactly one list above the hub, when that list's filter is
            // the default, returns to the hub instead of filtering.
            if (TextUtils.isEmpty(filter.searchText) && depth == 2) {
                if (DeviceUtils.isTablet()) {
                    if (flipper?.currentView is LocalStoreDetailedList) {
                        val list = flipper?.currentView as LocalStoreDetailedList
                        if (filterSearchEnabled && list.state.filter.isDefault()) {
                            // Tablets pop first, then collapse the search 200 ms later through the
                            // shared main-thread handler, creating that handler if absent.
                            popToRoot()
                            if (MainThreadHandler.handler == null) {
                                MainThreadHandler.handler =
                                    Handler(Looper.getMainLooper())
                            }
                            MainThreadHandler.handler.postDelayed({ handleSearchBack() }, 200L)
                            return true
                        }
                    }
                } else if (searchView != null && searchView!!.isActive()) {
                    if (flipper?.currentView is LocalStoreDetailedList) {
                        val list = flipper?.currentView as LocalStoreDetailedList
                        if (filterSearchEnabled && list.state.filter.isDefault()) {
                            // Phones lower acceptingBack while popping so handleSearchBack cannot
                            // collapse the search meanwhile; finally restores it even if a pop
                            // throws.
                            acceptingBack = false
                            try {
                                popToRoot()
                            } finally {
                                acceptingBack = true
                            }
                            return true
                        }
                    }
                }
            }
            // With a list on top, the text goes to that list; from the hub or an empty stack, a
            // non-empty query opens a new search list through openFilter.
            val view = flipper?.currentView
            if (view != null && view !is LocalStoreMainView) {
                if (view is LocalStoreDetailedList) {
                    view.setSearchText(filter.searchText)
                }
            } else if (!TextUtils.isEmpty(filter.searchText)) {
                openFilter(filter)
            }
            // Only non-empty queries are reported to the search view as submitted.
            if (!TextUtils.isEmpty(trimmed) && searchView != null) {
                searchView?.onQuerySubmitted()
            }
            return true
        }

        /**
         * Submitting runs the same path as a change, so the lastQuery check ignores a submit of
         * unchanged text.
         */
        override fun onQueryTextSubmit(query: String): Boolean {
            onQueryTextChange(query)
            return true
        }

    }
}
