/*
 * Builds the publications hub screen: it gets a PublicationsHubViewModel, subscribes it to
 * event-bus streams and repositories, binds the toolbar, filter, section list, swipe refresh and
 * ad banners to views, and then acts on the launch arguments. Dependencies come from AppContainer
 * at construction and from the Dagger component in onCreateView, which must run before
 * onViewCreated uses them. Every Rx subscription goes into viewModel.disposables, so it lives as
 * long as the view model. The trial presenter, layout listener, list and adapter are released in
 * onDestroyView. Among the arguments, a product id wins over a trial path, and the reload flag
 * chooses between reset and loadFromArguments.
 */
package app.publications

import app.hub.HubAdapter
import advertising.AdvertisementViewBuilder
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.rx2.asObservable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.AccountRequests
import api.SubscriptionRequests
import app.api.TrialEligibilityMapper
import token.Token
import app.ads.AdPosition
import app.ads.AdLocation
import li.SettingsHolder as AdSlots
import app.ads.Advertisement
import com.braze.events.ContentCardsUpdatedEvent
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import app.di.providers.AppConfiguration
import reader.BaseFragment
import controllers.ControllerResultHandler
import dialogs.DialogTransformer
import eligibility.BalanceZipper
import eligibility.EligibilityProfileFilter
import eligibility.EligibilityResultMapper
import eligibility.SubscriptionsZipper
import events.EventBus
import app.content.TopLevelFilter
import hub.AccountEventFilter
import hub.AccountStatusCheck
import app.catalog.hub.BooksAvailableLambda
import app.catalog.hub.collectBrazeCards
import app.catalog.hub.ChildUpdateLambda
import hub.DownloadEventLambda
import app.catalog.hub.ErrorLogger
import app.catalog.hub.FilterSearchSource
import hub.HubEventHandler
import app.catalog.hub.IsMatchingStatusPredicate
import hub.LocalStoreCompleteAction
import app.catalog.hub.LocalStoreScreenHandler
import app.catalog.hub.ObserveStatusLambda
import app.catalog.hub.PairHandlerConsumer
import app.catalog.hub.PostFlowLambda
import app.catalog.hub.FilterStateProvider
import app.catalog.hub.PublicationsHubViewModel
import hub.ReaderEventLambda
import app.catalog.hub.RefreshOnCatalogLambda
import app.catalog.hub.ReloadAfterEvent
import app.catalog.hub.ReloadOnBoolean
import hub.ReloadOnCatalogLambda
import app.catalog.hub.ReloadOnToken
import app.catalog.hub.ReloadRunnable
import app.catalog.hub.ReportErrorLambda
import app.catalog.hub.ResetLoadingLambda
import app.catalog.hub.ResetPagerLambda
import app.catalog.hub.ResourceUrlUpdatedLambda
import hub.StatusHandler
import app.catalog.hub.StatusMatchPredicate
import app.catalog.hub.SubscriptionChangedLambda
import app.di2.AppContainer
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.session3.LoginEvent
import events.Status
import app.session3.ArticleResult
import app.session3.CatalogEvent
import app.session3.SessionChangeEvent
import app.download.DownloadRequestEvent
import app.session3.ListEvent
import events.FiltersEvent
import app.session3.ReaderEvent
import app.session3.SubscriptionEvent
import navigation.NavBarProvider
import app.common.NetworkUtils
import offline.NetworkUtilsBanner
import permissions.PermissionHelper
import products.ProductLookup
import reactive.DisposableUtils
import app.issues.GlobalFlags
import app.threading.HandlerHolder
import app.trial.TrialPresenter
import views.ViewExtensions
import web.ViewerPage

/**
 * Implements ControllerResultHandler so that a child controller with request code 41001 resets the
 * hub when it returns a result.
 */
class PublicationsFragment : BasePublicationsFragment(), ControllerResultHandler {
    /**
     * Read once when the fragment is constructed; it decides the search, web-banner and
     * trial-eligibility branches in onViewCreated.
     */
    private val appConfig = AppContainer.getInstance().appConfiguration
    /**
     * The same instance that was added to sectionsList is kept, so onDestroyView can remove
     * exactly that listener.
     */
    private var layoutChangeListener: SectionsLayoutChangeListener? = null
    internal var adapter: HubAdapter? = null
    // The hub's rows are plain titles: no category row carries a "view all" arrow.
    internal val categoryViewAllArrow = false
    /**
     * Set in onViewCreated and nulled in onDestroyView, so the fragment keeps no reference to a
     * destroyed list.
     */
    internal var sectionsList: RecyclerView? = null
    internal var hotSpotButton: HotSpotFloatingButton? = null
    internal val navigator = AppContainer.getInstance().billingClientProvider
    internal var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Holds a TrialPresenter only while a view exists: it is created in onViewCreated and cleared
     * and nulled in onDestroyView.
     */
    private var disposable: TrialPresenter? = null
    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var advertisementViewBuilder: AdvertisementViewBuilder
    private val adSlots: AdSlots = AppContainer.getInstance().settingsHolder
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Computed on first use and then cached. A missing key gives false, and so does a key stored
     * as false; only a stored true makes this a home screen.
     */
    private val isHomeLazy = lazy { args.containsKey(ARGS_IS_HOME) && args.getBoolean(ARGS_IS_HOME) }
    private val serviceManager: ServiceManager = AppContainer.getInstance().appProvider
    private lateinit var permissionHelper: PermissionHelper
    /**
     * Null arguments and a missing key both give false.
     */
    internal val fromOnboardingLazy = lazy { arguments?.getBoolean(ARGS_FROM_ONBOARDING, false) ?: false }
    /**
     * Assigned late in onViewCreated. getScreenTitle, onDestroyView, onRequestPermissionsResult
     * and onControllerResult all read it, so they need onViewCreated to have run.
     */
    internal lateinit var viewModel: PublicationsHubViewModel

    override fun getViewModel(): FilterStateProvider = viewModel

    /**
     * The caller's isPublication is ignored, and the base class always receives true.
     */
    override fun setItems(items: List<TopLevelFilter?>?, isPublication: Boolean) {
        super.setItems(items, true)
    }

    /**
     * If there is no toolbar or no search view, the safe calls do nothing.
     */
    override fun clearSearch() {
        toolbar?.findViewById<SearchView>(R.id.search)?.clearFocusAndHideKeyboard()
    }

    /**
     * Takes the title from the view model's category state, so it needs viewModel to be assigned.
     */
    override fun getScreenTitle(): String = viewModel.categoriesState.title

    /**
     * When the view is gone, before creation or after destruction, this falls back to the
     * application-wide context held by AppContainer, so string lookups still work.
     */
    fun getSafeContext(): Context = view?.context ?: AppContainer.getInstance().context

    private fun isHome() = isHomeLazy.value

    // True when the location permission was never asked for, or the system would still show the rationale.
    fun shouldRequestLocationPermission(): Boolean {
        // A detached fragment has no activity and returns false.
        val activity = activity ?: return false
        val applicationContext = activity.applicationContext
        // The flag is read from private shared preferences (mode 0) named by
        // AppConfiguration.databaseName. Because of the short-circuit, the rationale check runs
        // only once the flag is true. For example, a missing flag returns true without consulting
        // the system.
        return !applicationContext.getSharedPreferences(AppConfiguration.databaseName, 0)
            .getBoolean("Permission.Asked.android.permission.ACCESS_FINE_LOCATION", false)
            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Back finishes the whole hosting activity and returns true to mark the press as handled.
     */
    override fun handleBack(): Boolean {
        requireActivity().finish()
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // On the home variant, the nav controller is sent to the LOCAL_STORE tab as soon as the
        // fragment attaches, before any view exists.
        if (isHome()) navController.navigateTo(this, NavBarProvider.NavTab.LOCAL_STORE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The cast to the generated implementation gives access to coreComponent and
        // viewModelFactoryProvider. Any other component type throws ClassCastException.
        val component = ComponentHolder2.component as DaggerAppComponent.AppComponentImpl
        val coreComponent = component.coreComponent
        advertisementViewBuilder = coreComponent.pdf
        // This must be set here because onViewCreated builds the view model from this factory.
        viewModelProvider = component.viewModelFactoryProvider.get()
        permissionHelper = coreComponent.permissionHelper
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_publications, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the presenter's subscriptions and drops it. The next onViewCreated creates a
        // fresh one.
        disposable?.clearSubscriptions()
        disposable = null
        // Pairs with disposables.start() in onViewCreated, so eligibility work stops along with
        // the view.
        viewModel.trialEligibilityDelegate.disposables.dispose()
        // If onViewCreated never added a listener, both the list and the listener are null and
        // nothing is removed.
        sectionsList?.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        sectionsList = null
        adapter = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: kotlin.Array<out kotlin.String>,
        grantResults: IntArray,
    ) {
        // The request code and grant results are not used; the permission state is checked again
        // here. The reload happens when the permission is held, or when no further request would
        // be made (the flag says asked and the system shows no rationale).
        if (permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !shouldRequestLocationPermission()) {
            val viewModel = viewModel
            // bannerState false reaches SectionsPaddingLambda through the observer set up in
            // onViewCreated.
            viewModel.bannerState.setValue(false)
            // The handler must exist before it is used. Posting makes ReloadRunnable run after
            // this callback returns, not inside it.
            HandlerHolder.ensureInitialized()
            HandlerHolder.handler.post(ReloadRunnable(viewModel))
        }
    }

    override fun onControllerResult(controller: BaseFragment, resultCode: Int, result: Intent?): Boolean {
        // Returns false in every case, so the result is never reported as consumed, even after a
        // reset.
        if (controller.requestCode == 41001) viewModel.reset()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment's viewModelStore. isHomeMode is set again on
        // every view creation from the arguments.
        val viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(PublicationsHubViewModel::class.java)
            .apply { isHomeMode = this@PublicationsFragment.isHome() }
        val eventBus = EventBus.instance
        val ioScheduler = io.reactivex.schedulers.Schedulers.io()

        // Each login event becomes a status stream through ObserveStatusLambda. The subscription
        // starts on the io scheduler; AccountEventFilter maps each item, and ResetPagerLambda
        // receives the result on the main thread.
        val observeStatus = ObserveStatusLambda(viewModel)
        val accountEvents = eventBus.stream(LoginEvent::class.java)
            .flatMap { observeStatus(it) }
            .subscribeOn(ioScheduler)
        val accountEventFilter = AccountEventFilter(viewModel)
        val resetPager = ResetPagerLambda(viewModel)
        accountEvents.map { accountEventFilter(it) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { resetPager(it) }
            .also { viewModel.disposables.add(it) }

        // Subscription events reset the loading state on the main thread.
        val resetLoading = ResetLoadingLambda(viewModel)
        eventBus.stream(SubscriptionEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { resetLoading(it) }
            .also { viewModel.disposables.add(it) }

        // List events are observed on the main thread. ChildUpdateLambda maps each one, and
        // ReloadAfterEvent consumes the result.
        val listEvents = eventBus.stream(ListEvent::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val childUpdate = ChildUpdateLambda(viewModel)
        val reloadAfterEvent = ReloadAfterEvent(viewModel)
        listEvents.map { childUpdate(it) }
            .subscribe { reloadAfterEvent(it) }
            .also { viewModel.disposables.add(it) }

        val postFlow = PostFlowLambda(viewModel)
        // A trial status posted on the bus opens the free-trial offer (PostFlowLambda reads its
        // eligible and isPremium flags).
        eventBus.stream(app.trial.TrialStatus::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { postFlow(it) }
            .also { viewModel.disposables.add(it) }

        val booksAvailable = BooksAvailableLambda(viewModel)
        // A catalogue event lays the rows out again with the books' availability.
        eventBus.stream(CatalogEvent::class.java)
            .observeOn(ioScheduler)
            .flatMapCompletable { viewModel.booksRepository.isLoaded().flatMapCompletable { booksAvailable(it) as io.reactivex.Completable } }
            .subscribe()
            .also { viewModel.disposables.add(it) }

        val localStoreScreenHandler = LocalStoreScreenHandler(viewModel)
        // Runs once per view creation: isLoaded() is read on io, LocalStoreScreenHandler turns the
        // value into a Completable, and completion is delivered on the main thread.
        val booksLoading = io.reactivex.internal.operators.single.SingleFlatMapCompletable(viewModel.booksRepository.isLoaded()) { localStoreScreenHandler(it) }
            .subscribeOn(ioScheduler)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Completion runs LocalStoreCompleteAction. The observer is also the Disposable that goes
        // into the bag.
        val booksObserver = io.reactivex.internal.observers.CallbackCompletableObserver(LocalStoreCompleteAction(viewModel, 0))
        booksLoading.subscribe(booksObserver)
        viewModel.disposables.add(booksObserver)

        // Session changes refresh the hub on the main thread.
        val refreshOnCatalog = RefreshOnCatalogLambda(viewModel)
        eventBus.stream(SessionChangeEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { refreshOnCatalog(it) }
            .also { viewModel.disposables.add(it) }

        // Reader events and download requests each go to their own lambda on the main thread.
        val readerEventHandler = ReaderEventLambda(viewModel)
        eventBus.stream(ReaderEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { readerEventHandler(it) }
            .also { viewModel.disposables.add(it) }

        val downloadEventHandler = DownloadEventLambda(viewModel)
        eventBus.stream(DownloadRequestEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { downloadEventHandler(it) }
            .also { viewModel.disposables.add(it) }

        // Filter events are switched to io, and FilterSearchSource expands each into a stream. No
        // main-thread hop follows, so ReloadOnBoolean runs on whatever thread that inner stream
        // emits on.
        val filterSearchSource = FilterSearchSource(viewModel)
        val permissionEvents = eventBus.stream(FiltersEvent::class.java)
            .observeOn(ioScheduler)
            .flatMap { filterSearchSource(it) }
        val reloadOnBoolean = ReloadOnBoolean(viewModel)
        permissionEvents
            .subscribe { reloadOnBoolean(it) }
            .also { viewModel.disposables.add(it) }

        // A new Token on the bus triggers a reload on the main thread.
        val reloadOnToken = ReloadOnToken(viewModel)
        eventBus.stream(Token::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { reloadOnToken(it) }
            .also { viewModel.disposables.add(it) }

        // Status events pass two filters in a row, IsMatchingStatusPredicate and then
        // StatusMatchPredicate. Only statuses that pass both reach AccountStatusCheck, whose
        // result goes to ResourceUrlUpdatedLambda on the main thread.
        val isMatchingStatus = IsMatchingStatusPredicate
        val matchingStatus = io.reactivex.internal.operators.observable.ObservableFilter(eventBus.stream(Status::class.java)) { isMatchingStatus(it) }
        val statusMatch = StatusMatchPredicate
        val statusEvents = matchingStatus.filter { statusMatch(it) }
        val accountStatusCheck = AccountStatusCheck(viewModel)
        val resourceUrlUpdated = ResourceUrlUpdatedLambda(viewModel)
        statusEvents.map { accountStatusCheck(it) }
            .subscribeOn(ioScheduler)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { resourceUrlUpdated(it) }
            .also { viewModel.disposables.add(it) }

        // Every repository update goes to PairHandlerConsumer. The returned Disposable is kept in
        // the bag.
        viewModel.featuredContentRepository.observe(PairHandlerConsumer(viewModel))
            .also { viewModel.disposables.add(it) }

        // An article result refreshes the Braze cards in the view model's scope.
        val brazeCards = { _: ArticleResult -> viewModel.viewModelScope.launch { viewModel.collectBrazeCards() } }
        eventBus.stream(ArticleResult::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { brazeCards(it) }
            .also { viewModel.disposables.add(it) }

        // The view model's channel is read through receiveAsFlow and bridged to an Observable. A
        // channel delivers each event to only one collector.
        val hubEvents = viewModel.eventChannel.receiveAsFlow().asObservable()
        val hubEventHandler = HubEventHandler(viewModel)
        // Errors go to Functions.ERROR_CONSUMER, which hands them to RxJavaPlugins.onError wrapped
        // in OnErrorNotImplementedException. Completion and onSubscribe do nothing.
        val hubEventObserver = io.reactivex.internal.observers.LambdaObserver<PublicationsHubViewModel.PublicationsHubEvent>({ hubEventHandler(it) }, io.reactivex.internal.functions.Functions.ERROR_CONSUMER, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        hubEvents.subscribe(hubEventObserver)
        viewModel.disposables.add(hubEventObserver)

        // Content cards are set up only when the feature flag is on and the user has no
        // subscription.
        if (viewModel.appConfiguration.features.brazeContentCards && !viewModel.subscriptionManager.hasSubscription()) {
            viewModel.brazeRepository.apply {
                braze.run {
                    // The old registration is removed before subscribing, so a repeated
                    // onViewCreated leaves this subscriber registered only once.
                    removeSingleSubscription(subscriber, ContentCardsUpdatedEvent::class.java)
                    subscribeToContentCardsUpdates(subscriber)
                    requestContentCardsRefreshFromCache()
                }
            }
            // After the cached refresh is requested, the cards are loaded in a coroutine on the
            // view model's scope.
            viewModel.viewModelScope.launch { viewModel.loadCards() }
        }

        // Notification permission exists at runtime only from API 33 (TIRAMISU). The request is
        // sent as a hub event, which HubEventHandler receives through the channel subscribed
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && viewModel.notificationPermissionUseCase.shouldRequestNotifications()
        ) {
            viewModel.sendEvent(PublicationsHubViewModel.PublicationsHubEvent.RequestNotificationPermission)
            GlobalFlags.enabled = true
        }

        // Pairs with the dispose() in onDestroyView.
        viewModel.trialEligibilityDelegate.disposables.start()
        // The free trial follows this screen's view: onDestroyView clears and drops the presenter.
        disposable = TrialPresenter(requireActivity())

        val reloadOnCatalog = ReloadOnCatalogLambda(viewModel)
        // Connectivity changes run ReloadOnCatalogLambda. The returned subscription joins the view
        // model's bag.
        DisposableUtils.addTo(viewModel.disposables, NetworkUtils.subscribeConnectivity { reloadOnCatalog(it) })

        // The field is assigned only after all subscriptions have been built on the local
        // variable. Nothing above reads the field.
        this.viewModel = viewModel
        toolbar = view.findViewById(R.id.publications_toolbar)
        toolbar?.setListener(ToolbarFilterListener(this))
        filterView = view.findViewById(R.id.filter_view)
        filterView?.setListener(FilterViewListener(this))
        sectionsList = view.findViewById(R.id.publications_sections)
        val bEdit = view.findViewById<TextView>(R.id.b_edit)

        // The edit button is shown only on the home variant while premium badges are on; in every
        // other case it is GONE.
        if (isHome()) {
            if (viewModel.showPremiumBadges) {
                bEdit.visibility = View.VISIBLE
                bEdit.setOnClickListener(ItemClickListener(this))
            } else bEdit.visibility = View.GONE
        } else bEdit.visibility = View.GONE

        sectionsList?.apply {
            // Predictive item animations are turned off, and itemAnimator = null below also
            // removes change animations.
            layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
            val startSpacing = context.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
            val sectionSpacing = context.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
            // Lets rows draw into the list's padding. ToolbarLayoutListener receives both spacings
            // once the toolbar has been laid out.
            clipToPadding = false
            toolbar?.let { ViewExtensions.onLayout(it, ToolbarLayoutListener(this, startSpacing, sectionSpacing)) }
            layoutChangeListener = SectionsLayoutChangeListener(this@PublicationsFragment, this)
            addOnLayoutChangeListener(layoutChangeListener)
            itemAnimator = null
        }

        swipeRefreshLayout = view.findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container).apply {
            // Four colours, green and blue twice over, make the cycle the refresh spinner steps
            // through.
            setColorSchemeResources(
                R.color.pressreader_main_green,
                R.color.blue,
                R.color.pressreader_main_green,
                R.color.blue
            )
            setOnRefreshListener(RefreshListener(this@PublicationsFragment))
        }

        // Home hides search. Otherwise the config chooses between a search icon and an inline bar.
        // In the inline case the bar can't take focus, so a touch goes to SearchTouchListener
        // instead of opening the keyboard.
        toolbar?.apply {
            if (isHome()) {
                toolbarTitle.text = getString(R.string.navigation_home)
                setSearchIconVisible(false)
            } else if (appConfig.searchConfig.useSearchIcon) {
                setSearchIconVisible(appConfig.flags.showSearchIcon)
            } else {
                setSearchIconVisible(false)
                val searchView = findViewById<View>(R.id.search_container)
                searchView.findViewById<SearchView>(R.id.search).apply {
                    searchView.visibility = View.VISIBLE
                    setHint(if (appConfig.features.interestsSearch)
                        R.string.publications_stories_interests
                    else R.string.publications_stories)
                    searchEditText.isFocusable = false
                    searchEditText.isFocusableInTouchMode = false
                    searchEditText.setOnTouchListener(SearchTouchListener(this@PublicationsFragment))
                    searchMagIcon.isClickable = false
                }
            }
            findViewById<View>(R.id.icon_tools)?.visibility = View.GONE
            // This runs after the branch, so the title ends up as navigation_home in all three
            // cases.
            toolbarTitle.text = getString(R.string.navigation_home)
        }

        // The scroll listener is added only when the toolbar has a collapsing header.
        if (toolbar?.hasCollapsingHeader() == true) {
            val scrollListener = ScrollListener(this)
            sectionsList?.addOnScrollListener(scrollListener)
        }

        val observeFilter = ObserveFilterLambda(this)
        (getViewModel() as PublicationsHubViewModel).filterState().observe(viewLifecycleOwner) { observeFilter(it) }

        val eventsFlow = viewModel.eventsFlow
        val eventsOwner = viewLifecycleOwner
        // Both collectors run in the view lifecycle's scope and are cancelled when the view is
        // destroyed.
        eventsOwner.lifecycleScope.launch {
            ViewModelCollector(eventsOwner, eventsFlow, this@PublicationsFragment).collect()
        }

        val searchFlow = viewModel.searchState
        val searchOwner = viewLifecycleOwner
        searchOwner.lifecycleScope.launch {
            observeViewModelJob(searchOwner, searchFlow)
        }

        // The setItems override passes true to the base class, so the base receives (null, true).
        setItems(null, false)

        val listUpdate = listUpdateLambda
        // The LiveData observers use viewLifecycleOwner. bannerState, which
        // onRequestPermissionsResult sets to false, drives the section padding.
        viewModel.sectionsData.observe(viewLifecycleOwner) { listUpdate(it) }
        val refresh = refreshLambda
        viewModel.refreshState.observe(viewLifecycleOwner) { refresh(it) }
        val localStoreDialog = localStoreDialogLambda
        viewModel.localStoreDialogState.observe(viewLifecycleOwner) { localStoreDialog(it) }
        val sectionsPadding = SectionsPaddingLambda(this)
        viewModel.bannerState.observe(viewLifecycleOwner) { sectionsPadding(it) }

        // Native banners are shown only when web banners are off. The top and bottom EXPLORE slots
        // are looked up separately, and a missing slot leaves its holder empty. The cast throws if
        // a slot holds an Advertisement that is not a Banner.
        if (!appConfig.webBannerConfig.enabled) activity?.let {
            val topAd = adSlots.find(AdLocation.EXPLORE, AdPosition.TOPFIXED) as Advertisement.Banner?
            if (topAd != null) {
                view.findViewById<FrameLayout>(R.id.banner_holder)
                    .addView(advertisementViewBuilder.create(it, topAd) { _, _ -> })
            }
            val bottomAd = adSlots.find(AdLocation.EXPLORE, AdPosition.BOTTOM) as Advertisement.Banner?
            if (bottomAd != null) {
                view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
                    .addView(advertisementViewBuilder.create(it, bottomAd, BottomBannerListener(view)))
            }
        }

        val productId: String? = args.takeArgument(ARGS_PRODUCT_ID)
        val trialPath: String? = args.takeArgument(ARGS_TRIAL_PATH)

        // A product id takes priority: when both arguments are present, the trial path is ignored.
        when {
            productId != null -> {
                // The profile is fetched on io and mapped to a Boolean by ProductLookup. On the
                // main thread, success goes to SubscriptionChangedLambda and failure to
                // ReportErrorLambda.
                val profile = AccountRequests.getProfile(PublicationsHubViewModel.activeService()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                val product = io.reactivex.internal.operators.single.SingleMap(profile, ProductLookup(3, productId)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val subscriptionChanged = SubscriptionChangedLambda(viewModel, productId)
                val reportError = ReportErrorLambda(viewModel, productId)
                val productObserver = io.reactivex.internal.observers.ConsumerSingleObserver<Boolean>({ subscriptionChanged(it) }, { reportError(it) })
                product.subscribe(productObserver)
                DisposableUtils.addTo(viewModel.disposables, productObserver)
            }

            trialPath != null -> {
                when {
                    appConfig.features.serviceTrialEligibility -> {
                        val service = viewModel.serviceManager.currentService
                        val delegate = viewModel.trialEligibilityDelegate
                        val profileFilter = EligibilityProfileFilter(delegate)
                        // The chain goes user → EligibilityProfileFilter →
                        // EligibilityResultMapper, then a zip with subscriptions and a zip with
                        // balance to yield a TrialStatus. Each zip fails if any source fails, and
                        // ErrorLogger receives that error.
                        val profile = io.reactivex.internal.operators.single.SingleFlatMap(AccountRequests.getUser(service)) { profileFilter(it) }
                        val resultMapper = EligibilityResultMapper(delegate)
                        val eligibility = io.reactivex.internal.operators.single.SingleMap(profile) { resultMapper(it) }
                        val subscriptionsZipper = SubscriptionsZipper
                        val withSubscriptions = io.reactivex.Single.zip(
                            eligibility,
                            SubscriptionRequests.getSubscriptions(service)
                        ) { first, second -> subscriptionsZipper(first, second) }
                        val balanceZipper = BalanceZipper
                        val withBalance = io.reactivex.Single.zip(
                            withSubscriptions,
                            AccountRequests.getBalance(service)
                        ) { first, second -> balanceZipper(first, second) }
                        val statusHandler = StatusHandler(viewModel)
                        val errorLogger = ErrorLogger
                        // There is no observeOn here, so StatusHandler runs on whichever thread
                        // the last of the zipped requests emits on.
                        val statusObserver = io.reactivex.internal.observers.ConsumerSingleObserver<app.trial.TrialStatus>({ statusHandler(it) }, { errorLogger(it) })
                        withBalance.subscribe(statusObserver)
                        DisposableUtils.addTo(viewModel.disposables, statusObserver)
                    }

                    else -> {
                        val subscription = subscription
                        val service = serviceManager.currentService
                        // A GET on the eligibility endpoint of the current service. Any error in
                        // the request or the mapping becomes a default TrialEligibilityResponse,
                        // so the handler still runs.
                        val request = ApiRequest(service, "subscriptions/trial/eligibility").get()
                        val eligibilityMapper = TrialEligibilityMapper(service)
                        val eligibility = io.reactivex.internal.operators.single.SingleMap(request) { eligibilityMapper(it) as TrialEligibilityResponse }
                            .onErrorReturnItem(TrialEligibilityResponse())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .compose(DialogTransformer(activity))
                        val trialHandler = TrialEligibilityHandler(trialPath, this@PublicationsFragment)
                        val trialObserver = io.reactivex.internal.observers.ConsumerSingleObserver<TrialEligibilityResponse>({ trialHandler(it) }, io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
                        eligibility.subscribe(trialObserver)
                        // This observer is kept in the fragment's own subscription, not in the
                        // view model's bag.
                        subscription.add(trialObserver)
                    }
                }
            }
        }

        val reloadCatalog = args.takeArgument<Boolean>(ARGS_RELOAD_CATALOG)

        // true resets the hub. Null or false loads from the arguments with the localized magazine
        // and newspaper labels.
        if (reloadCatalog == true) viewModel.reset()
        else {
            viewModel.loadFromArguments(
                args,
                getSafeContext().getString(R.string.magazines),
                getSafeContext().getString(R.string.newspapers),
            )
        }

        // Shown with both optional arguments null.
        activity?.let { NetworkUtilsBanner.show(it, null, null) }

        // The web counterpart of the native banners above: the toolbar's web view loads the HOME
        // page on the home variant and EXPLORE otherwise.
        if (appConfig.webBannerConfig.enabled) view.findViewById<PublicationsToolbar>(R.id.publications_toolbar)?.webViewBanner?.apply {
            loadPageContent(if (isHome()) ViewerPage.HOME else ViewerPage.EXPLORE)
        }

        // The hotspot button is looked up last and is not cleared in onDestroyView.
        hotSpotButton = view.findViewById(R.id.hotSpot)
    }

    /** A parent screen that takes the filter picked in this screen's toolbar. */
    interface FilterListener {
        fun onFilterSelected(filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter)
    }

    /**
     * Argument keys read by onViewCreated, isHomeLazy and fromOnboardingLazy.
     */
    companion object {
        // The screen's name, as ContentFragment names itself.
        const val fragmentId = "app.publications.PublicationsFragment"
        const val ARGS_PRODUCT_ID = "product_id"
        const val ARGS_TRIAL_PATH = "trial_path"
        const val ARGS_IS_HOME = "IS_HOME"
        const val ARGS_FROM_ONBOARDING = "fromOnboarding"
        const val ARGS_RELOAD_CATALOG = "reloadCatalog"
    }
}
