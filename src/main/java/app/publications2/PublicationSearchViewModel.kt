/*
 * Holds the state of a publication search screen and runs searches through the catalog provider.
 * Strings pushed into queryRelay are debounced and handed to SearchQueryChangeHandler, which
 * either resets state or calls search. search derives a new filter from the filter field, cancels
 * the earlier request and builds one result from filtered newspapers plus the sections the flags
 * enable. Results reach resultLiveData on the main thread, and clear() stops both the query stream
 * and any running search.
 */
package app.publications2

import app.catalog.Category
import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.model.Type
import et.FeaturedContentRepository
import app.common.Resource
import kj.NewspaperProvider
import app.di2.AppContainer
import java.util.concurrent.TimeUnit

class PublicationSearchViewModel(
    withRegions: Boolean,
    showFeatured: Boolean,
    val featuredContentRepository: FeaturedContentRepository,
    flags: Int
) {
    /**
     * Observer of the running search, held so that a newer search or a cleared query can dispose
     * it before its result arrives.
     */
    var subscription: io.reactivex.internal.observers.ConsumerSingleObserver<*>? = null

    // Bits in flags: 1 and 0x10 clear withRegions and showFeatured,
    // 2, 4 and 8 switch on history, favorites and recommendations.
    val withRegions: Boolean = if ((flags and 1) != 0) false else withRegions
    val withHistory: Boolean = (flags and 2) != 0
    val withFavorites: Boolean = (flags and 4) != 0
    val withRecommendations: Boolean = (flags and 8) != 0
    /**
     * For example, flags = 0x16 turns on history and favorites, leaves recommendations off and
     * forces showFeatured to false whatever was passed.
     */
    val showFeatured: Boolean = if ((flags and 0x10) != 0) false else showFeatured
    @get:JvmName("lazyCatalogManager") private val catalogManager by lazy { AppContainer.getInstance().getAccountProvider() }
    private val localPromo by lazy { AppContainer.getInstance().getAppSettingsProvider().getCachedSettings() }
    val queryRelay = io.reactivex.processors.PublishProcessor.create<String>()
    /**
     * search() replaces this with a modified clone, and the query handler may reset it or clear
     * its query.
     */
    var filter: NewspaperFilter = CatalogFilters.newFilter()
    val debounceSubscription: io.reactivex.internal.subscribers.LambdaSubscriber<*>
    val resultLiveData = MutableLiveData<Resource<PublicationsSearchResult>>().apply {
        setValue(Resource.Loading<PublicationsSearchResult>(false))
    }

    fun cancelSearch() {
        subscription?.let { io.reactivex.internal.disposables.DisposableHelper.dispose(it) }
        subscription = null
    }

    /**
     * The debounce stream is cancelled first so that no further query can start a search, and then
     * the current search is disposed.
     */
    fun clear() {
        io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(debounceSubscription)
        subscription?.let { io.reactivex.internal.disposables.DisposableHelper.dispose(it) }
        cancelSearch()
    }

    fun getCatalogManager(): NewspaperProvider {
        return catalogManager
    }

    fun getQuery(): String {
        return filter.query ?: ""
    }

    fun search(query: String) {
        // The filter's first service is preferred, with the app's current service as the fallback.
        // If neither exists, the search is skipped and all state is left as it was.
        val service: Service = (if (filter.services.isNotEmpty()) {
            filter.services[0]
        } else {
            AppContainer.getInstance().getAppProvider().getCurrentService()
        }) ?: return
        val nFilter = filter.clone()
        nFilter.query = query
        // Favorites mode keeps every service in the filter, while other modes narrow the clone to
        // the chosen service.
        if (filter.mode == NewspaperFilter.FilterMode.Favorites) {
            nFilter.setServices(filter.services)
        } else {
            nFilter.setService(service)
        }
        filter = nFilter
        cancelSearch()
        // The previous value is republished as a copy, and that copy acts as a token. The success
        // and error callbacks write only while the LiveData still holds this same value, so a
        // result from a superseded search or one arriving after a reset is dropped.
        val oldValue = resultLiveData.value?.let {
            Resource.copyResource(it, false, 3)
        }
        oldValue?.let {
            resultLiveData.setValue(it)
        }
        val requestSingle = getCatalogManager().getNewspapers(nFilter)
        val resultSingle = io.reactivex.internal.operators.single.SingleMap(requestSingle) { newspapers ->
            val w = if (withHistory) getCatalogManager().getHistory(nFilter) else emptyList()
            val favorites = if (withFavorites) getCatalogManager().getItems(nFilter, false, false) else emptyList()
            val recommendations = if (withRecommendations) getCatalogManager().getRecommendations(nFilter) else emptyList()
            var x: RegionsInfo? = null
            if (withRegions) {
                var regionFilter = nFilter
                // Regions are offered only for a filter that has a country set.
                if (regionFilter.country != null) {
                    var categories = AppContainer.getInstance().getAccountProvider()
                        .getItems(regionFilter, true, false)
                    // A single region is opened directly so that its sub-regions are offered instead
                    if (categories.size == 1 && regionFilter.category == null) {
                        regionFilter = regionFilter.clone()
                        regionFilter.category = categories[0] as Category
                        categories = AppContainer.getInstance().getAccountProvider()
                            .getItems(regionFilter, true, false)
                    }
                    // With one category or none, x stays null and no regions section is built. For
                    // example, a country with a single category that holds four children yields
                    // four regions, titled with that category's name.
                    if (categories.size > 1) {
                        val title = regionFilter.category?.displayName
                            ?: regionFilter.country?.countryName
                            ?: ""
                        val regionsList = ArrayList<Region>()
                        for (category in categories as ArrayList<Category>) {
                            // Each region gets its own clone narrowed to its category and titled
                            // with its name. The clone also keeps the parent filter's name and
                            // gets an analytics key of the form region.<slug>.
                            val dfilters = regionFilter.clone().apply {
                                this.category = category
                                setTitle(category.displayName)
                                parentName = regionFilter.name
                                val str2 = "region.${category.slug}"
                                setAnalyticsKey(str2)
                            }
                            val elem = Region(category.displayName, category.depth, dfilters)
                            regionsList.add(elem)
                        }
                        x = RegionsInfo(title, regionsList)
                    }
                }
            }
            // Local items are fetched only when the catalog configuration enables them.
            val local = if (AppContainer.getInstance().getAppConfiguration().catalogConfig.showLocal) {
                getCatalogManager().getItems(nFilter, false, true)
            } else {
                emptyList()
            }
            val v = ArrayList<CatalogEntry>()
            var filtered = CatalogFilters.applyFilter(newspapers, nFilter.filterType, nFilter.filterOption)
            // Locals are promoted using the country code from the cached settings, and only for
            // magazine or newspaper filters whose top list has local promotion enabled. If there
            // are no cached settings, a null code is passed.
            if (nFilter.analyticsCategory === CatalogEntry.AnalyticsCategory.Magazine && PubHubConfiguration.isPromoteLocals(Type.TopMagazines) ||
                nFilter.analyticsCategory === CatalogEntry.AnalyticsCategory.Newspaper && PubHubConfiguration.isPromoteLocals(Type.TopNewspapers)
            ) {
                filtered = CatalogFilters.promoteLocals(
                    localPromo?.let { it.location.countryCode },
                    filtered
                )
            }
            v.addAll(filtered)
            // In hot-spot featured mode, the featured items are appended after the filtered
            // newspapers.
            if (nFilter.mode == NewspaperFilter.FilterMode.FeaturedByHotSpot) {
                featuredContentRepository.getFeaturedItems(nFilter).forEach { draft ->
                    v.add(CatalogEntry.create(draft))
                }
            }
            PublicationsSearchResult(
                nFilter,
                Resource.ResourceSuccess(v, false),
                w,
                favorites,
                recommendations,
                x,
                local
            )
        }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<PublicationsSearchResult>(
            { res: PublicationsSearchResult ->
                if (resultLiveData.value == oldValue) {
                    resultLiveData.setValue(Resource.ResourceSuccess(res, false))
                }
            }, { err: Throwable ->
                if (resultLiveData.value == oldValue)
                    resultLiveData.setValue(resultLiveData.value?.let {
                        Resource.toError(it, "", true)
                    })
            }
        )
        resultSingle.subscribe(observer)
        subscription = observer
    }

    /**
     * The query pipeline is built once, and its subscription is kept so that clear() can cancel
     * it.
     */
    init {
        // Queries are debounced before they reach the search
        val relay = io.reactivex.internal.operators.flowable.FlowableHide(queryRelay)
        // Three keystrokes 100 ms apart produce a single query, delivered 300 ms after the last
        // one.
        val edt = relay.debounce(300L, TimeUnit.MILLISECONDS)
        val sed = edt.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
        val seh = sed.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val sei = seh.subscribe(SearchQueryChangeHandler(this))
        debounceSubscription = sei as io.reactivex.internal.subscribers.LambdaSubscriber<*>
    }
}
