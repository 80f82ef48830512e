package app.catalog.hub

import analytics.AnalyticsTracker
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog2.CatalogService
import app.common.Resource
import app.filter.BaseFilterPopup
import app.content.TopLevelFilter
import app.dalravan.mirovik.MirovikDalraVanGateway
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import app.publications2.CaptionedCardsRepository
import app.purchase2.PurchaseRecord
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.BooksFilter
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import config.DalraVanConfigurationItem
import config.NotificationTitlesItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import mirovik.MirovikController

/**
 * State of the publications hub: the rows shown (publicationsState), the local store filters, the
 * pieces other sections add (co-branding, featured titles, banners) and one-off events for the
 * fragment. Every change of a piece ends in buildSections, which is the only writer of the rows
 * besides the books page merge (HubItemsMergeLambda).
 */
class PublicationsHubViewModel(
    val booksRepository: CatalogService,
    val dalraVanUseCases: MirovikDalraVanGateway,
    val appConfiguration: AppConfiguration,
    val analytics: AnalyticsTracker,
    // Hot-spot state: inside a sponsor's hot spot the local store lists every service.
    val featureFlags: MirovikController,
    val brazeRepository: CaptionedCardsRepository,
) : ViewModel(), FilterStateProvider {

    /** Filters of the local store screen: the base filter and the top-level filters built for it. */
    class LocalStoreFilters(val newspaperFilter: NewspaperFilter, val topLevelFilters: List<TopLevelFilter>)

    sealed class PublicationsHubEvent {
        class OnFilterClicked(val filter: NewspaperFilter) : PublicationsHubEvent()
        class OnSearchClicked(val filter: NewspaperFilter) : PublicationsHubEvent()
        class OpenOrder(val filter: NewspaperFilter?, val cid: String?, val date: Date?) : PublicationsHubEvent()
        class OpenDocument(val document: Any) : PublicationsHubEvent()

        /** Without a deep link item the fragment opens [url] (the item id) in a browser. */
        class OpenDeepLink(val url: String, val deepLink: DeepLinkItem?) : PublicationsHubEvent()
        class OpenProduct(val productId: String, val showPurchasedDialog: Boolean) : PublicationsHubEvent()
        class OpenFreeTrial(val eligible: Boolean, val isPremium: Boolean) : PublicationsHubEvent()
        object RequestNotificationPermission : PublicationsHubEvent()
        class MirovikStatusChanged(val status: PurchaseRecord) : PublicationsHubEvent()
    }

    /** Subscriptions made for this hub (many by the fragment); they end with the view model. */
    val disposables = CompositeDisposable()

    /** The service-side trial check the fragment runs when the serviceTrialEligibility flag is on. */
    val trialEligibilityDelegate by lazy { eligibility.TrialEligibilityDelegate(serviceManager) }

    // Buffered so events sent while the fragment is paused are delivered on resume, once each.
    val eventChannel = Channel<PublicationsHubEvent>(Channel.BUFFERED)
    // The screen's effects get a channel of their own: eventChannel has another reader (the
    // fragment's HubEventHandler), and a channel hands each event to one reader only.
    private val effectChannel = Channel<PublicationsHubEvent>(Channel.BUFFERED)
    val eventsFlow: Flow<PublicationsHubEvent> = effectChannel.receiveAsFlow()

    val publicationsState = MutableLiveData<Resource<List<HubItemView<*>>>>(Resource.Loading(false))
    // The titles the hub lists, for the fragment's list adapter (observeViewModelJob).
    val searchState: StateFlow<Resource<List<CatalogEntry>>> get() = searchStateFlow
    private val searchStateFlow = MutableStateFlow<Resource<List<CatalogEntry>>>(Resource.Loading(false))

    val loadingLiveData = MutableLiveData(false)
    val hasContentLiveData = MutableLiveData(false)
    val bannerState = MutableLiveData(false)
    val actionLiveData = MutableLiveData<FilterStateProvider.FilterData>()

    /** Receives PurchaseRecord states; NotifyRunnable posts them after the status event. */
    val pageSubject: PublishSubject<Int> = PublishSubject.create()

    var localStoreFilters: Resource<LocalStoreFilters> = Resource.NotLoaded()
    var includeAllServices = false
    var isRefreshing = false
    var isHomeMode = false
    var searchQuery: String? = null

    var dalraVanResult: Result<DalraVanConfigurationItem>? = null
    var latestIssues: Result<NotificationTitlesItem>? = null
    var brazeBanners: List<HubItem.BrazeBanner> = emptyList()
        set(value) {
            field = value
            banners.postValue(value)
        }

    /** The banners as the hub's list shows them, above its titles. */
    val banners = MutableLiveData<List<HubItem.BrazeBanner>>(emptyList())

    /** The co-branding configuration, for screens that follow it as live data (LoadDalraVanCoroutine). */
    val configRepository: MirovikDalraVanGateway get() = dalraVanUseCases
    val dalraVanLiveData = MutableLiveData<DalraVanConfigurationItem>()

    /** Titles held for the local store filters; any list event empties it (ClearDownloadsAction). */
    class FilterCache(val items: MutableList<CatalogEntry> = ArrayList()) {
        // The titles of the source issues last loaded; a catalogue reset empties them.
        val latestSourceIssues: MutableList<CatalogEntry> get() = items
    }

    val filterCache = FilterCache()
    val catalog: FilterCache get() = filterCache

    /** Publications of the last catalog load; null until loaded or after a reset. */
    var featuredCache: List<CatalogEntry>? = null

    /** The hot spot's featured titles, the one repository the search view models share too. */
    val featuredContentRepository: et.FeaturedContentRepository get() = et.FeaturedContentRepository.instance

    /** The account's subscription; subscribers get no Braze content cards. */
    val subscriptionManager: kj.SubscriptionManager get() = AppContainer.getInstance().subscriptionManager()

    // Whether the hub asks for the notification permission on opening.
    val notificationPermissionUseCase: notifications.NotificationPermissionPolicy by lazy {
        val container = AppContainer.getInstance()
        notifications.NotificationPermissionPolicy(container.getAppSettings(), permissions.PermissionHelper(container.context), appConfiguration)
    }

    /** Rows from the last loadCategories; null means they must be loaded again. */
    var hubSections: List<HubItemView<*>>? = null

    val currentService: Service?
        get() = AppContainer.getInstance().appProvider.currentService

    fun sendEvent(event: PublicationsHubEvent) {
        viewModelScope.launch {
            eventChannel.send(event)
            effectChannel.send(event)
        }
    }

    fun filterState(): LiveData<FilterStateProvider.FilterData> = actionLiveData

    /**
     * Builds the base rows: the service header when several services are connected and the hub is
     * not home, a books row (filled later by a books page) when books are available, then the
     * sorting header and one row per cached publication.
     */
    fun loadCategories(booksAvailable: Boolean) {
        loadingLiveData.postValue(true)
        val sections = ArrayList<HubItemView<*>>()
        if (!isHomeMode && AppContainer.getInstance().appProvider.services.size > 1) {
            sections.add(HubItemView.ServiceSelectionHeader)
        }
        if (booksAvailable) {
            // Only the loader until the first books page replaces it.
            sections.add(HubItemView.Books(listOf(HubItem.Loader), BooksFilter.create(null, 3), null, false))
        }
        // The titles come from the catalogue store the catalogue load fills; kept until a reset.
        val publications = featuredCache ?: AppContainer.getInstance().newspaperProvider().entries(currentService).also { featuredCache = it }
        if (publications.isNotEmpty()) {
            sections.add(HubItemView.Sorting)
            for (entry in publications) {
                sections.add(HubItemView.Publication(HubItem.Newspaper(entry)))
            }
        }
        // Called from a Completable on a worker thread: state is published on the main thread.
        viewModelScope.launch {
            hubSections = sections
            searchStateFlow.value = if (publications.isEmpty()) Resource.Empty() else Resource.Success(publications, false)
            buildSections()
            loadingLiveData.value = false
        }
    }

    /**
     * Publishes the rows; without loaded base rows the state stays Loading and a load starts.
     */
    fun buildSections() {
        // The books load (featured and licensed books) starts with the rows, and again after a
        // clear (sign-in, refresh); once started it is not repeated. Its end rebuilds the rows.
        booksRepository.registerObserver(RefreshOnUpdateLambda(this))
        val base = hubSections
        if (base == null) {
            publicationsState.value = Resource.Loading(false)
            // The base rows are laid out once the books' availability is known, as after a
            // catalogue event (BooksAvailableLambda).
            disposables.add(booksRepository.isLoaded().flatMapCompletable { BooksAvailableLambda(this)(it) as io.reactivex.Completable }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe())
            return
        }
        val rows = ArrayList<HubItemView<*>>(base)
        hasContentLiveData.value = rows.isNotEmpty()
        // The books row takes the loaded featured page; the merge publishes the rows.
        val books = booksRepository.observeCatalogState().data
        if (books != null) HubItemsMergeLambda(this, rows)(books)
        else publicationsState.value = if (rows.isEmpty()) Resource.Empty() else Resource.Success(rows, false)
    }

    /** Drops every loaded piece so the next build loads from scratch. */
    fun reset() {
        featuredCache = null
        latestIssues = null
        hubSections = null
        booksRepository.clear()
        buildSections()
    }

    override fun onCleared() {
        disposables.dispose()
        eventChannel.close()
        effectChannel.close()
    }

    // The members PublicationsFragment and its lambdas read.

    /** The hub's title; loadFromArguments sets it from the kind of titles the screen lists. */
    class CategoriesState(var title: String = "")

    val categoriesState = CategoriesState()
    val serviceManager: ServiceManager get() = AppContainer.getInstance().appProvider

    /** The filters offered above the list, for the fragment's ListUpdateLambda. */
    val sectionsData: LiveData<FilterStateProvider.FilterData> get() = actionLiveData

    /** True while a pull-to-refresh reload runs; its end reloads the screen from its arguments. */
    val refreshState = MutableLiveData<Boolean>()

    /** True asks the fragment to open the local store screen. */
    val localStoreDialogState = MutableLiveData<Boolean>()

    // The home screen's edit button edits the favourites, so it shows where favourites are on.
    val showPremiumBadges: Boolean get() = appConfiguration.featureFlags.favouritesEnabled

    private val suggestions = MutableLiveData<BaseFilterPopup?>()

    override fun getLiveData(): MutableLiveData<FilterStateProvider.FilterData> = actionLiveData

    override fun getSuggestions(): MutableLiveData<BaseFilterPopup?> = suggestions

    /**
     * Offers the newspapers and magazines filters above the list, titled with the given labels
     * (the fragment's localised strings); a "publication_type" argument picks the one whose label
     * titles the screen. Then the rows are built.
     */
    fun loadFromArguments(args: Bundle, magazines: String, newspapers: String) {
        val filters = listOf(Publication.Type.Newspaper to newspapers, Publication.Type.Magazine to magazines)
            .map { (type, label) ->
                TopLevelFilter(type, CatalogFilters.newFilter().apply {
                    publicationType = type
                    setTitle(label)
                })
            }
        val picked = args.getString(ARG_PUBLICATION_TYPE)
        filters.firstOrNull { it.type?.name == picked }?.let { categoriesState.title = it.filter.title.orEmpty() }
        val current = actionLiveData.value
        actionLiveData.value = FilterStateProvider.FilterData(
            current?.categories.orEmpty(),
            current?.countries.orEmpty(),
            current?.languages.orEmpty(),
            current?.regions,
            filters,
        )
        buildSections()
    }

    /** Pull-to-refresh: drops the cached titles and issues; refreshState's end reloads them. */
    fun loadLatestIssues() {
        refreshState.value = true
        featuredCache = null
        latestIssues = null
        hubSections = null
        booksRepository.clear()
        refreshState.value = false
    }

    /** Follows the Braze content cards; they come in as banners of the hub. */
    suspend fun loadCards() = collectBrazeCards()

    companion object {
        /** The service the hub shows; null before one is selected. */
        @JvmStatic
        fun activeService(): Service? = AppContainer.getInstance().appProvider.currentService

        const val ARG_PUBLICATION_TYPE = "publication_type"

        // Called as PublicationsHubViewModel.loadCategories(vm, flag) from BooksAvailabilityRunnable.
        @JvmStatic
        fun loadCategories(viewModel: PublicationsHubViewModel, booksAvailable: Boolean) =
            viewModel.loadCategories(booksAvailable)
    }
}
