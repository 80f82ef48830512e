/*
 * View model for the publications hub that picks one of three loading paths from its
 * NewspaperFilter: a book catalogue query through CatalogService, a paged source or tag query
 * through a LatestIssuesRepository session, or a text search through the publication search
 * repository. Book results become rows posted to searchResultState, after which branding
 * configuration is fetched on the IO dispatcher and posted to loadState. It also acts as a
 * FilterStateProvider by exposing its navigation and suggestion LiveData. Rx subscriptions collect
 * in disposables, and onCleared disposes them and clears both search helpers.
 */
package app.catalog.hub

import bookmodel.BooksPage
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import app.catalog2.CatalogService
import app.common.ResourceManager
import app.dalravan.mirovik.MirovikDalraVanGateway
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import app.filter.BaseFilterPopup
import app.publications2.LatestIssuesRepository
import app.publications2.PublicationSearchViewModel
import app.catalog.hub.FilterStateProvider.FilterData
import config.DalraVanConfigurationItem
import et.FeaturedContentRepository

/**
 * Dependencies are public properties because helpers read them, for example RefreshSearchRunnable
 * reads searchRepository's filter query.
 */
class PublicationsHubViewModel2(
    val booksRepository: CatalogService,
    val resourcesManager: ResourceManager,
    val getDalraVanUseCases: MirovikDalraVanGateway,
    val searchRepository: PublicationSearchViewModel,
    val featuredContentRepository: FeaturedContentRepository,
    val appConfiguration: AppConfiguration
) : ViewModel(),
        FilterStateProvider {
    /**
     * Holds each book search subscription so onCleared can dispose any that is still running.
     */
    val disposables: CompositeDisposable

    /**
     * Set once at construction: true only when featured content is enabled and not hidden.
     */
    val featuredEnabled: Boolean

    /**
     * With no filter, search only resets its state to Empty and resolveSearchParams returns null;
     * QueryState.selection fills this with a default on first read.
     */
    var filter: NewspaperFilter? = null

    /**
     * When true, every row built by buildHubItems is disabled and not selectable; null counts as
     * false.
     */
    var excludeFlag: Boolean? = null

    var pendingFlag: Boolean? = null

    /**
     * Starts empty and is set by LoadServiceNamesRunnable from the thumbnail lookup.
     */
    var serviceNameCache: String

    var serviceName: String? = null

    /**
     * Paged session for source and tag queries, created with arguments 0 and 3 and cleared in
     * onCleared.
     */
    val searchSession: LatestIssuesRepository

    val hubState: MutableLiveData<BaseFilterPopup?>

    val navigationState: MutableLiveData<FilterData>

    var searchState: LiveData<Resource<SearchResult>>? = null

    /**
     * Book search output: set to Empty when a search starts, then to Success or Error when the
     * request ends.
     */
    val searchResultState: MutableLiveData<Resource<SearchResult>>

    /**
     * Branding configuration, posted from a background coroutine after each successful book
     * search.
     */
    val loadState: MutableLiveData<DalraVanConfigurationItem>

    /**
     * After a book search this holds the next page token on success, or the query that failed on
     * error.
     */
    var lastQuery: String? = null

    init {
        this.disposables = CompositeDisposable()
        val it = appConfiguration.featured
        this.featuredEnabled = it.enabled && !it.hidden
        lazy { searchRepository.resultLiveData }
        this.serviceNameCache = ""
        this.searchSession = LatestIssuesRepository(0, 3)
        this.hubState = MutableLiveData()
        this.navigationState = MutableLiveData()
        this.searchResultState = MutableLiveData<Resource<SearchResult>>()
        this.loadState = MutableLiveData<DalraVanConfigurationItem>()
    }

    override fun getLiveData(): MutableLiveData<FilterData> {
        return this.navigationState
    }

    override fun getSuggestions(): MutableLiveData<BaseFilterPopup?> {
        return this.hubState
    }

    override fun onCleared() {
        this.disposables.dispose()
        this.searchRepository.clear()
        this.searchSession.clearAll()
    }

    /**
     * True only when a filter is set and its analytics category is Book.
     */
    fun isBookFilter(): Boolean {
        return filter?.analyticsCategory == CatalogEntry.AnalyticsCategory.Book
    }

    /**
     * True when the filter has a tag or a non-empty sourceIds list; with no filter, or a null tag
     * and empty sourceIds, it is false.
     */
    fun hasTagFilter(): Boolean {
        if (filter?.tag == null) {
            val sourceIds: List<String>? = filter?.sourceIds
            if (sourceIds == null || !sourceIds.isNotEmpty()) {
                return false
            }
        }
        return true
    }

    /** The query the hub searches: its filter, created on first use, is what a reload reads. */
    inner class QueryState {
        /**
         * Reading this stores the default filter in the view model, so later calls to
         * isBookFilter, search and resolveSearchParams see it.
         */
        val selection: NewspaperFilter
            get() = filter ?: com.evsanor.pressreader.android.core.catalog.CatalogFilters.createDefault().also { filter = it }
    }

    val queryState = QueryState()

    /** The rows for a resource of titles of any state; without titles, none. */
    @Suppress("UNCHECKED_CAST")
    fun getHubItems(resource: Resource<*>?): List<HubItemView<*>> =
        if (resource == null) emptyList() else buildHubItems(resource as Resource<List<CatalogEntry>>)

    /**
     * Maps each catalog entry to one newspaper row whose enabled and selectable flags both equal
     * the negation of excludeFlag, so excludeFlag true gives rows that are neither.
     */
    fun buildHubItems(resource: Resource<List<CatalogEntry>>): List<HubItemView<*>> {
        val it = resource.data
        return if (it != null) {
            val destination = ArrayList<HubItemView<*>>(it.size)
            for (newspaper in it) {
                val exclude = excludeFlag ?: false
                val enabled = !exclude
                val flag = enabled
                destination.add(HubItemView.Publication(HubItem.Newspaper(newspaper, isEnabled = enabled, isSelectable = flag)))
            }
            destination
        } else {
            emptyList()
        }
    }

    /**
     * Checks in priority order: a Book filter searches the catalogue as a first page and ignores
     * the query; a tag or source filter loads the session's first page only when params resolve;
     * otherwise it runs a text search, with null sent as an empty string.
     */
    fun loadItems(query: String?) {
        if (isBookFilter()) {
            search(null)
        } else if (hasTagFilter()) {
            resolveSearchParams()?.let { searchSession.loadFirstPage(it, null) }
        } else {
            searchRepository.search(query ?: "")
        }
    }

    /**
     * Loads up to 20 books for the current filter on the IO scheduler and handles the result on
     * the main thread. A null query marks a first page, with offset 0 and filters taken from the
     * response; otherwise the offset is the page's book count and the filters come from the state
     * captured before this call.
     */
    fun search(query: String?) {
        var disposable: Disposable?
        val currentState = searchResultState.value
        // currentState was read first because this line overwrites the earlier Success, whose
        // filters a later page reuses.
        searchResultState.value = Resource.Empty()
        val catalogFilter = filter
        if (catalogFilter == null) {
            disposable = null
        } else {
            val single = booksRepository.loadBooks(query, 20, catalogFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val onSuccess = object : Function1<BooksPage, Unit> {
                override fun invoke(booksPage: BooksPage) {
                    val hasNext = booksPage.nextPageToken != null
                    val books = ArrayList<HubItemView<*>>(booksPage.books.size)
                    for (book in booksPage.books) {
                        books.add(HubItemView.Book(HubItem.SingleBook(book)))
                    }
                    var list: List<HubItemView<*>> = emptyList()
                    // When a next page exists, a Loader row goes before the books; a page of 3
                    // books with a token gives 4 rows, loader first.
                    if (hasNext) {
                        list = listOf(HubItemView.Loader())
                    }
                    val merged = list + books
                    // The first page takes its filters from the response, later pages keep the current ones.
                    val languages = if (query == null) {
                        booksPage.extras?.bookFilters?.languages ?: emptyList()
                    } else {
                        (currentState as? Resource.Success<SearchResult>)?.data?.languages ?: emptyList()
                    }
                    val categories = if (query == null) {
                        booksPage.extras?.bookFilters?.categories ?: emptyList()
                    } else {
                        (currentState as? Resource.Success<SearchResult>)?.data?.bookCategories ?: emptyList()
                    }
                    // Runs only if a filter is still set when the response arrives; otherwise no
                    // result is posted.
                    filter?.also { currentFilter ->
                        val result = SearchResult(
                            offset = if (query == null) 0 else booksPage.books.size,
                            filter = currentFilter,
                            newspapers = merged,
                            countries = emptyList(),
                            categories = emptyList(),
                            languages = languages,
                            regions = null,
                            customCategories = null,
                            bookCategories = categories,
                        )
                        searchResultState.value = Resource.Success(result, false)
                        // Each success starts a new coroutine in viewModelScope; postValue is used
                        // because collection runs on Dispatchers.IO, off the main thread.
                        viewModelScope.launch(Dispatchers.IO) {
                            getDalraVanUseCases.getConfiguration().collect { result ->
                                result.getOrNull()?.let {
                                    loadState.postValue(DalraVanConfigurationItem(it.colors ?: emptyList(), it.colorAngle, it.textColor, it.logoSvg, it.bannerText))
                                }
                            }
                        }
                    }
                    // Set even when the filter was cleared and no result was posted.
                    lastQuery = booksPage.nextPageToken
                }
            }
            val onError = object : Function1<Throwable, Unit> {
                override fun invoke(error: Throwable) {
                    // Uses an empty message when the throwable has none.
                    searchResultState.value = Resource.Error(error.message ?: "", true)
                    lastQuery = query
                }
            }
            disposable = single.subscribe(Consumer { onSuccess(it) }, Consumer { onError(it) })
        }
        // Adding the subscription to disposables ties the request to the view model's lifetime;
        // there is nothing to add when the filter was null.
        disposable?.let { disposables.add(it) }
    }

    /**
     * Returns the current service with the sourceIds joined by commas, or with the tag when
     * sourceIds is null or empty; returns null when there is no service or neither value is set.
     * For example, sourceIds [a, b] gives "a,b".
     */
    fun resolveSearchParams(): Pair<Service, String>? {
        val service = AppContainer.getInstance().appProvider.currentService ?: return null
        val sourceIds = filter?.sourceIds
        val categories = if (sourceIds != null && sourceIds.isNotEmpty()) {
            filter?.sourceIds?.joinToString(",") ?: ""
        } else {
            filter?.tag ?: return null
        }
        return Pair(service, categories)
    }
}

/**
 * Hot spots are looked up for the current service, so only it can have the one the device stands
 * in; its sponsor's featured content shows while the hot-spot access is active.
 */
internal val Service.hasFeaturedHotspot: Boolean
    get() = AppContainer.getInstance().let { it.mirovikController.hotSpotEnabled && it.appProvider.currentService == this }
