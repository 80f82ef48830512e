package app.catalog.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.api.BundlesCall
import app.billing.BundleSubscriber
import app.common.OrderHelper
import app.common.Resource
import app.common.ResourceManager
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import app.paywall.PaywallManager
import app.publications2.IssueDatesTask
import app.publications2.LatestIssuesRepository
import app.tts.TtsManager
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * One publication's details: its catalogue rows in the chosen service (paged for the grid), its
 * supplements and regional editions, the services that carry it and its auto-download order.
 * The screen sets [currentCatalog]; the service spinner sets [selectedService].
 */
class PublicationDetailsViewModel(
    private val ttsManager: TtsManager,
    val resourcesManager: ResourceManager,
    private val appConfiguration: AppConfiguration,
    private val paywallManager: PaywallManager,
    private val serviceManager: ServiceManager,
) : ViewModel() {

    /** The two lookups made beside the rows; see [loadCatalog]. */
    enum class Type { SUPPLEMENTS, REGIONAL_EDITIONS }

    /** The page request in flight; a follow-up page skips the edition lookups done with the first. */
    class LoadingState(val skipEditions: Boolean)

    val disposables = CompositeDisposable()

    val currentCatalog = MutableLiveData<CatalogEntry>()
    // The spinner listener (Java) sets it as a field.
    @JvmField
    val selectedService = MutableLiveData<Service>()
    val currentService = MutableLiveData<Service>()
    val services = MutableLiveData<List<Service>>()

    /** The entry the service picker binds for. */
    val serviceSelection = MutableLiveData<CatalogEntry>()

    val supplements = MutableLiveData<List<CatalogEntry>>()
    val regional = MutableLiveData<List<CatalogEntry>>()
    val catalogsLiveData = MutableLiveData<Resource<List<CatalogEntry>>>()

    /** The path without edition lookups publishes under this name; it is the same stream. */
    val searchState: MutableLiveData<Resource<List<CatalogEntry>>> get() = catalogsLiveData

    // The tabbed hub's names (HubStateLambda): its result is the issues, its extra tabs the title's
    // supplements and regional editions, its first entry the title, and its last update the issue
    // date the screen was opened at.
    val result: MutableLiveData<Resource<List<CatalogEntry>>> get() = catalogsLiveData
    val categories: MutableLiveData<List<CatalogEntry>> get() = supplements
    val topLevelFilters: MutableLiveData<List<CatalogEntry>> get() = regional
    val firstEntry: MutableLiveData<CatalogEntry> get() = currentCatalog
    val lastUpdated: Date? get() = issueDate

    /** Raised before each publish of the rows; the screen reads and lowers it. */
    val pending = AtomicBoolean()
    val loadState: AtomicBoolean get() = pending

    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val favoriteStatus = MutableLiveData<FavoriteStatus>()

    /** The auto-download switch state, from [orderState]. */
    val autoDownload = MutableLiveData<Boolean>()

    /** The server's message after an order went through. */
    val query = MutableLiveData<String>()
    val premiumRequired = MutableLiveData<Boolean>()
    val filterRequired = MutableLiveData<Boolean>()

    val purchaseUpdated = MutableLiveData<Boolean>()
    var isAutoRenewing = false

    var orderState: OrderHelper.OrderState? = null
        private set
    var loadingState: LoadingState? = null
        private set
    var nextPageToken: String? = null
        private set

    /** The grid asks for the page after the last one near its end, possibly many times. */
    val loadMoreRequests: PublishSubject<Pair<Service, String>> = PublishSubject.create()

    val service: Service? get() = currentService.value
    /** The binder of the screen names the chosen service by this name. */
    val serviceLiveData: MutableLiveData<Service> get() = currentService

    /** The caption shown under the title in place of the masthead; the screen may set one. */
    var subtitle: String? = null

    /** The issue the screen was opened for ("issue_date", yyyyMMdd), if any. */
    var issueDate: Date? = null

    /**
     * Set when the screen was opened to present one issue rather than browse the title: that issue
     * is then downloaded and opened at once, with the notice.
     */
    class Presentation(val isPaywalled: Boolean)
    var presentation: Presentation? = null

    /** The service the opener named ("service_name"); when it carries the title the picker stays hidden. */
    class Selection(val code: String?)
    var selection: Selection? = null

    /** Resolves a selection's code to one of the services that carry the title. */
    inner class ServiceLookup {
        fun find(code: String?): Service? = code?.let { name -> services.value?.firstOrNull { it.name == name } }
    }
    val serviceLookup = ServiceLookup()
    val publicationId: String? get() = currentCatalog.value?.cid
    val cid: String? get() = publicationId

    /** The service's bundles for sale (get-bundles), loaded with its rows; the subscribe button offers the title's. */
    val bundlesSource = BundleSubscriber(AppContainer.getInstance().getContext(), AppContainer.getInstance().serviceStatusManager)

    /** Asks the server for the title's issue dates (IssueDatesTask's owner; no limit). */
    private val issueDates = LatestIssuesRepository(0)
    // Every page state goes through one stream to the renderer and the editions lookup.
    private val pages = PublishSubject.create<Resource<List<CatalogEntry>>>()
    private val requestInFlight = AtomicBoolean()

    private val catalogObserver = Observer<CatalogEntry> { entry -> onCatalog(entry) }
    private val serviceObserver = Observer<Service> { service -> onServiceSelected(service) }

    init {
        val applyLoaded = ApplyLoadedState(this)
        val applySupplements = ApplySupplementsLoad(this)
        disposables.add(pages.subscribe { applyLoaded(it); applySupplements(it) })
        disposables.add(loadMoreRequests.subscribe { (service, token) ->
            // Binds of the last cells repeat the request; only one page is fetched at a time.
            if (service == currentService.value && token == nextPageToken && requestInFlight.compareAndSet(false, true)) {
                loadPage(service, token)
            }
        })
        currentCatalog.observeForever(catalogObserver)
        selectedService.observeForever(serviceObserver)
    }

    private fun catalogue() = AppContainer.getInstance().newspaperProvider()

    private fun onCatalog(entry: CatalogEntry) {
        // The services whose catalogue carries the title; with none, the entry's own services.
        val carriers = serviceManager.getServices().filter { catalogue().findCatalogEntry(it, entry.cid) != null }
        services.value = carriers.ifEmpty { entry.services.orEmpty() }
        val service = currentService.value?.takeIf { it in carriers }
            ?: carriers.firstOrNull { it.name == selection?.code } ?: carriers.firstOrNull() ?: serviceManager.getCurrentService()
        orderState = OrderHelper.OrderState().apply {
            issueCode = entry.issueCode ?: entry.cid
            this.service = service
            // The switch starts at what the server's catalogue holds for the account.
            isFree = entry.subscribed
        }
        refreshOrder()
        serviceSelection.value = entry
        if (service != null) reload(service)
    }

    private fun onServiceSelected(service: Service) {
        if (service == currentService.value) return
        orderState?.service = service
        reload(service)
    }

    private fun reload(service: Service) {
        currentService.value = service
        loadBundles(service)
        nextPageToken = null
        requestInFlight.set(true)
        loadPage(service, null)
    }

    /** Offset paging over the service's catalogue rows of the title; the token is the next offset. */
    private fun loadPage(service: Service, token: String?) {
        val cid = publicationId ?: return
        val shown = if (token == null) emptyList() else catalogsLiveData.value?.data.orEmpty()
        val offset = token?.toIntOrNull() ?: 0
        loadingState = LoadingState(skipEditions = token != null)
        pages.onNext(Resource.Loading(data = shown))
        disposables.add(
            Single.fromCallable { issues(service, catalogue().entries(service).filter { it.cid == cid }) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rows ->
                    if (service != currentService.value) return@subscribe
                    val page = rows.drop(offset).take(PAGE_SIZE)
                    nextPageToken = if (offset + PAGE_SIZE < rows.size) (offset + PAGE_SIZE).toString() else null
                    // Nothing to publish means no load() to free the next request.
                    if (shown.isEmpty() && page.isEmpty()) requestInFlight.set(false)
                    pages.onNext(Resource.ResourceSuccess(shown + page, nextPageToken != null))
                }, {
                    if (service != currentService.value) return@subscribe
                    requestInFlight.set(false)
                    pages.onNext(Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true, shown))
                })
        )
    }

    /**
     * The title's issues as the server dates them (get-issue-dates), one row each, newest first;
     * without dates (offline, say), the catalogue's row of its latest issue.
     */
    private fun issues(service: Service, rows: List<CatalogEntry>): List<CatalogEntry> {
        val row = rows.firstOrNull() ?: return rows
        val dates = runCatching { IssueDatesTask(listOf(row.cid), Pair(service, row.cid), false, issueDates, Ref.ObjectRef()).call() }
            .getOrDefault(emptyList())
        return dates.ifEmpty { return rows }.map { issue ->
            CatalogEntry().also {
                it.serviceId = row.serviceId
                it.cid = row.cid
                it.id = row.id
                it.name = row.name
                it.title = row.title
                it.type = row.type
                it.free = row.free
                it.date = issue.date
                it.latestDate = issue.date
            }
        }
    }

    /** A load for a service no longer shown is dropped. */
    private fun loadBundles(service: Service) {
        bundlesSource.currentService = service
        disposables.add(
            Single.fromCallable(BundlesCall(0, service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundles ->
                    @Suppress("UNCHECKED_CAST")
                    if (bundlesSource.currentService == service) bundlesSource.output.accept(Resource.Success(bundles as List<Bundle>, false))
                }, { error ->
                    if (bundlesSource.currentService == service) bundlesSource.output.accept(Resource.Error(error.message.orEmpty(), true, null))
                })
        )
    }

    /** Titles the catalogue links to [entry]: supplements name it as parent, regional editions as regional parent. */
    fun loadCatalog(entry: CatalogEntry, type: Type): Single<List<CatalogEntry>> =
        Single.fromCallable {
            catalogue().entries(service).filter {
                it.cid != entry.cid && when (type) {
                    Type.SUPPLEMENTS -> it.parentCid == entry.cid
                    Type.REGIONAL_EDITIONS -> it.regionalParentCid == entry.cid
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Publishes loaded rows (on the main thread, where the lookups deliver) and frees the next page request. */
    fun load(action: () -> Unit) {
        action()
        requestInFlight.set(false)
    }

    fun render(resource: Resource<*>) {
        loading.value = resource is Resource.Loading
        if (resource is Resource.Error) {
            errorMessage.value = resource.message
        }
    }

    // The names the details' split-out handlers use (PreferredServiceObserver, ServiceRefreshRunnable,
    // SetSelectionLambda, BlockingNameRunnable).
    fun getCatalogId(): String? = publicationId

    /** The service's thumbnail address, read off the main thread (BlockingNameRunnable). */
    var name: String? = null

    val selectedOrder: OrderHelper.OrderState? get() = orderState
    val subscriptionUpdated: MutableLiveData<Boolean> get() = purchaseUpdated

    /** Shows the title [catalogId] again, as the current service's catalogue holds it. */
    fun loadCatalog(catalogId: String) {
        catalogue().findCatalogEntry(service ?: serviceManager.getCurrentService(), catalogId)?.let { currentCatalog.value = it }
    }

    /** The order follows the service picked in the spinner. */
    fun updateServiceState() {
        selectedService.value?.let { orderState?.service = it }
    }

    fun updateOrderState() = refreshOrder()

    /** Reloads the title's rows in the current service, e.g. after its catalogue was updated. */
    fun refreshService(catalogId: String) {
        loadCatalog(catalogId)
        currentService.value?.let { reload(it) }
    }

    /** The switch follows the order's flag: the title's auto-download, as the server holds it. */
    fun refreshOrder() {
        autoDownload.value = orderState?.isFree == true
    }

    /**
     * After an order went through: the switch, then the rows, whose access may have changed. The
     * catalogue's row keeps what the server now holds, so the screen opened again shows it.
     */
    fun refreshResults() {
        refreshOrder()
        currentCatalog.value?.subscribed = orderState?.isFree == true
        currentService.value?.let { reload(it) }
    }

    override fun onCleared() {
        currentCatalog.removeObserver(catalogObserver)
        selectedService.removeObserver(serviceObserver)
        disposables.dispose()
        issueDates.clearAll()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
