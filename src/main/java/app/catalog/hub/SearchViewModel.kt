/*
 * Holds the state behind the publication search screen. SearchViewModel only exposes a suggestions
 * popup and a filter-state stream, and releases its repository and pager when cleared.
 * SearchViewModel2 needs one init call before use: it points its article and titles streams at the
 * repository's, optionally merging library results ahead of catalog titles, and derives ready,
 * idle, loading, empty and has-results flags through mediators. Its search methods hand queries to
 * the repository or run delayed Rx requests for books and interests, posting Loading, Success or
 * Error resources. Many of its properties are aliases that expose the same LiveData under other
 * names.
 */
package app.catalog.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.ResourceManager
import app.filter.BaseFilterPopup
import app.publications2.LatestIssuesRepository
import app.publications2.PublicationSearchViewModel
import app.publications2.PublicationsSearchManager
import io.reactivex.disposables.CompositeDisposable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import bookmodel.Book
import app.catalog.SearchItem
import app.catalog2.CatalogService
import app.common.Resource
import app.common.ResourceUtils
import app.di2.AppContainer
import app.common.DeviceInfo
import app.di.providers.AppConfiguration
import app.books.InterestsManager
import app.publications2.PublicationsSearchViewModel
import app.search.QueryHolder
import app.search.SearchArticleParams
import app.search.SearchQuery
import fl.Interest
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Nothing in this class sets the suggestions or the filter state; FilterStateProvider hands both
 * out as MutableLiveData.
 */
class SearchViewModel(
    resourcesManager: ResourceManager,
    private val searchRepository: PublicationSearchViewModel,
) : ViewModel(), FilterStateProvider {

    private val disposables = CompositeDisposable()
    private val searchPager = LatestIssuesRepository(8, 2)
    private val suggestions = MutableLiveData<BaseFilterPopup?>()
    private val filterState = MutableLiveData<FilterStateProvider.FilterData>()

    init {
        lazy {
            searchRepository.resultLiveData.value
        }
    }

    override fun getSuggestions(): MutableLiveData<BaseFilterPopup?> {
        return suggestions
    }

    override fun getLiveData(): MutableLiveData<FilterStateProvider.FilterData> {
        return filterState
    }


    /**
     * Releases the subscriptions, the injected repository's state and the pager created here.
     */
    override fun onCleared() {
        disposables.clear()
        searchRepository.clear()
        searchPager.clearAll()
    }


}

/**
 * Call init once before reading the derived streams: until then articlesLive and
 * newspapersResultLive are plain placeholders, and no mediator has a source.
 */
class SearchViewModel2(
    val searchRepository: PublicationsSearchViewModel,
    val booksRepository: CatalogService,
    appConfiguration: AppConfiguration,
    val resourcesManager: ResourceManager,
) : ViewModel() {
    /**
     * Built in init only when interests are enabled and a current service is present; while it is
     * null, searchInterests and loadMoreInterests do nothing.
     */
    var interestsSearch: InterestsManager? = null
    /**
     * Null until init runs. After that it holds the includeLibrary value init was given, which
     * also keeps init from running twice and is reused by loadPublications.
     */
    var initialized: Boolean? = null
    /**
     * resetSearch clears the books search only when this is true; nothing here sets it.
     */
    var booksEnabled = false
    /**
     * Cursor from the last books page, reset to null whenever a new books search starts.
     */
    var nextPageToken: String? = null

    val loadingLiveData = MutableLiveData<Boolean?>(null)
    val selectedPublicationLive = MutableLiveData<PublicationsAdapter.Selection>()
    val selectedLive = MutableLiveData<PublicationsAdapter.Selection>()
    val hasResultsLive = MediatorLiveData<Boolean>()
    val listItemsLive = MutableLiveData<Resource<List<SearchItem>>>()
    val suggestionsLive = MutableLiveData<Resource<List<QueryHolder>>>()
    /**
     * Number of history entries loadHistory asks the repository for.
     */
    val pageSize = 10
    // The older titles adapter asks for the next page this many rows (one catalogue page) from the end.
    val prefetchDistance = PublicationsSearchManager.FULL_PAGE_SIZE
    /**
     * The pre-query list of history and suggestions; init makes it rebuild through buildListItems
     * whenever either source changes.
     */
    val mergedItemsLive = MediatorLiveData<Resource<List<SearchItem>>>()
    val useNewSearch = true
    val isSearchingLive = MutableLiveData<Boolean>()
    val interestsLive = MutableLiveData<Resource<List<Interest>>>()
    val booksLive = MutableLiveData<Resource<List<Book>>>()
    // The books page and its scroll state, kept while the page is away (SearchBooksClearAction).
    val booksView = MutableLiveData<com.evsanor.pressreader.android.publications.view.SearchResultsBooksView>()
    val booksViewState = MutableLiveData<android.os.Parcelable?>()
    /**
     * The query whose books page last arrived, copied when that page arrives; set empty when an
     * empty query is searched.
     */
    var lastBooksQuery = ""
    val homeFeedSection = MutableLiveData<HomeFeedSection>()
    val titleLive = MutableLiveData<String>()
    val selectedBookLive = MutableLiveData<Book>()
    var articlesLive: MutableLiveData<Resource<ArticlesSearchResult>> = MutableLiveData()
    var newspapersResultLive: MutableLiveData<Resource<PublicationsSearchResult>> = MutableLiveData()
    /**
     * Scratch list that mergePublicationsResults reuses for the library entries; it is cleared at
     * each merge, so it only matches the latest merge.
     */
    val resultItems = ArrayList<CatalogEntry>()
    /**
     * True when articles, titles or interests hold anything beyond idle or empty, as isIdleOrEmpty
     * defines it.
     */
    val sourcesReadyLive = MediatorLiveData<Boolean>()
    val isPremiumFlagLive = MutableLiveData<Boolean>()
    val hasResultsFlag = MutableLiveData<Boolean>()
    /**
     * Empty while both articles and titles are idle or empty, otherwise a success; init wires it.
     */
    val idleLive = MediatorLiveData<Resource<Boolean>>()
    /**
     * Loading while articles or titles are in the Loading state, even with older data, otherwise a
     * success.
     */
    val loadingLive = MediatorLiveData<Resource<Boolean>>()
    /**
     * Always a success, carrying true only when articles, titles, interests and books are all idle
     * or empty.
     */
    val emptyLive = MediatorLiveData<Resource<Boolean>>()
    /**
     * Boolean UI states that mapSearchState derives from the interests and books lists on each
     * change.
     */
    val interestsStateLive = interestsLive.map { mapSearchState(it) }
    val booksStateLive = booksLive.map { mapSearchState(it) }
    val booksPageSize = 20
    val featuredLimit = searchRepository.featuredLimit
    val articlePageSize = 72
    var searchText = ""
    var pendingArticlesQuery = ""
    val disposables = CompositeDisposable()
    val interestsDisposables = CompositeDisposable()
    val booksDisposables = CompositeDisposable()
    /**
     * Read once at construction; gates the interests manager in init and the interests part of
     * resetSearch.
     */
    val hasAppConfigFlag = appConfiguration.interests.enabled
    val isPremiumFlag = !appConfiguration.catalog.isRestricted
    /**
     * Filter choices by name, kept in insertion order; resetSearch empties it.
     */
    val selectedFilters = LinkedHashMap<String, Any?>()

    // The names SearchFragment and its observers read these streams under.
    val showHomeFeed: Boolean get() = useNewSearch
    val homeFeedResults: LiveData<Resource<List<SearchItem>>> get() = mergedItemsLive
    val trendingResults: LiveData<Resource<List<SearchItem>>> get() = listItemsLive
    val suggestionResults: LiveData<Boolean> get() = hasResultsLive
    val tabResults: LiveData<Book> get() = selectedBookLive
    val openBookEvent: MutableLiveData<Book> get() = selectedBookLive
    val stateResults: LiveData<Boolean> get() = isSearchingLive
    val resultsState: LiveData<Boolean> get() = sourcesReadyLive
    // One-shot events: the fragment clears each after handling it.
    val resetEvent: MutableLiveData<Boolean> get() = hasResultsFlag
    /**
     * Same object as resetEvent and hasResultsFlag, so clearing one clears all three.
     */
    val articleResults: LiveData<Boolean> get() = resetEvent
    // The stories pages' names: the sectioned tab and the all-stories tab both follow the articles search.
    val articlesResults: LiveData<Resource<ArticlesSearchResult>> get() = articlesLive
    val allArticleResults: LiveData<Resource<ArticlesSearchResult>> get() = articlesLive
    // Set when the user scrolls a stories page; the value says which one (true: all stories).
    val scrollFlag = MutableLiveData<Boolean>()
    // Whether the search field holds the focus; scrolling the results gives it up.
    val searchFocused = MutableLiveData<Boolean>()
    // The sectioned results adapter's names for the per-kind search results it follows.
    val articlesLiveData: LiveData<Resource<ArticlesSearchResult>> get() = articlesLive
    val publicationsLiveData: LiveData<Resource<PublicationsSearchResult>> get() = newspapersResultLive
    val interestsLiveData: LiveData<Resource<List<Interest>>> get() = interestsLive
    val booksLiveData: LiveData<Resource<List<Book>>> get() = booksLive
    // The stories section follows the articles search too (its load-stories row).
    val storiesLiveData: LiveData<Resource<ArticlesSearchResult>> get() = articlesLive
    // The stories query that waits to run (searchPendingArticles); empty when none waits.
    var pendingQuery: String
        get() = pendingArticlesQuery
        set(value) { pendingArticlesQuery = value }
    /**
     * Another name for titleLive; pageResults reads this in turn, so all three are one LiveData.
     */
    val clearOnReset: MutableLiveData<String> get() = titleLive
    val pageResults: LiveData<String> get() = clearOnReset
    val filterState = MutableLiveData(SearchResultsAdapter.SearchFilterType.All)
    // The names the split-out search observers (CombinedSearchObserver, NewspapersSearchObserver,
    // ArticlesSearchObserver ...) read: the stories search as publicationsState, the titles as articlesState.
    val publicationsState: LiveData<Resource<ArticlesSearchResult>> get() = articlesLive
    val articlesState: LiveData<Resource<PublicationsSearchResult>> get() = newspapersResultLive
    val interestsState: LiveData<Resource<List<Interest>>> get() = interestsLive
    val booksState: MutableLiveData<Resource<List<Book>>> get() = booksLive
    val searchResults: MutableLiveData<Resource<List<SearchItem>>> get() = mergedItemsLive
    val hasResults: LiveData<Boolean> get() = hasResultsLive
    val selectedTab: LiveData<SearchResultsAdapter.SearchFilterType> get() = filterState
    val articlesResult: LiveData<Resource<ArticlesSearchResult>> get() = articlesLive
    // What those observers derive: Empty while nothing was searched, the error to show, or success.
    val combinedResults = MutableLiveData<Resource<Boolean>>()
    val newspapersResults = MutableLiveData<Resource<Boolean>>()
    val articlesResultState = MutableLiveData<Resource<Boolean>>()
    // The message shown when the network is gone as a reload is asked for (NetworkResultLambda).
    val errorLiveData = MutableLiveData<String>()

    /**
     * Recomputes the merged titles from the repository's current library and catalog values on
     * every call, rather than reading newspapersResultLive.
     */
    fun combineResults(): Resource<PublicationsSearchResult>? = mergePublicationsResults()

    fun postSearchResults(resource: Resource<*>) {
        @Suppress("UNCHECKED_CAST")
        postTrending(resource as Resource<List<SearchItem>>)
    }

    /** Runs the current titles query again, e.g. once the network is back. */
    fun loadPublications() = searchPublications(searchRepository.query, initialized == true)


    /**
     * Reduces a list resource to a Boolean state. Empty stays Empty. Loading without data stays
     * Loading, but Loading with data counts as success. Error keeps its message. An empty success
     * turns into an Error whose message is the error_searching string formatted with the current
     * query.
     */
    private fun mapSearchState(resource: Resource<out List<*>>): Resource<Boolean> {
        return when (resource) {
            is Resource.Empty -> Resource.Empty(false)

            is Resource.Loading ->
                if (resource.data == null) {
                    Resource.Loading()
                } else {
                    Resource.ResourceSuccess(true, false)
                }

            is Resource.Error -> Resource.Error(resource.message, false)

            is Resource.ResourceSuccess ->
                if (resource.data.isEmpty()) {
                    val message = String.format(
                        resourcesManager.getString(R.string.error_searching),
                        searchRepository.query,
                    )
                    Resource.Error(message, false)
                } else {
                    Resource.ResourceSuccess(true, false)
                }

            else -> Resource.ResourceSuccess(true, false)
        }
    }

    // Puts the newspapers found in the library in front of the catalog results
    private fun mergePublicationsResults(): Resource<PublicationsSearchResult>? {
        var libraryResult = searchRepository.libraryResultsLive.value
        val catalogResult = searchRepository.newspapersLive.value
        // Nothing is merged only when both sides are errors; the library error is then returned as
        // it is.
        if (libraryResult == null || !ResourceUtils.isError(libraryResult) || catalogResult == null || !ResourceUtils.isError(catalogResult)) {
            // Merges once each side has finished, with success or error; an error side adds only
            // whatever data it still carries.
            if ((libraryResult != null && ResourceUtils.isSuccess(libraryResult) || libraryResult != null && ResourceUtils.isError(libraryResult)) &&
                (catalogResult != null && ResourceUtils.isSuccess(catalogResult) || catalogResult != null && ResourceUtils.isError(catalogResult))
            ) {
                // Example: library [A, B] and catalog [B, C] give resultItems [A, B], catalog
                // leftovers [C] and the merged list [A, B, C]. Library entries come first, and an
                // entry equal to a library one is listed once.
                resultItems.clear()
                libraryResult.data?.newspapers?.data?.let { resultItems.addAll(it) }
                val catalogNewspapers = catalogResult.data?.newspapers?.data ?: emptyList()
                val merged = catalogNewspapers.filter { !resultItems.contains(it) }.toMutableList()
                merged.addAll(0, resultItems)
                // Filter, facets and hasMore all come from the catalog side; the library side only
                // adds entries.
                val filter = catalogResult.data?.filter ?: CatalogFilters.createDefault()
                val result = PublicationsSearchResult(
                    filter,
                    Resource.ResourceSuccess(merged, false),
                    catalogResult.data?.countries ?: emptyList(),
                    catalogResult.data?.categories ?: emptyList(),
                    catalogResult.data?.languages ?: emptyList(),
                    catalogResult.data?.regions,
                    catalogResult.data?.customCategories,
                )
                libraryResult = Resource.ResourceSuccess(result, catalogResult.hasMore)
            } else if (libraryResult != null && libraryResult !is Resource.Empty || catalogResult != null && catalogResult !is Resource.Empty) {
                libraryResult = Resource.Loading()
            } else {
                libraryResult = Resource.Empty(false)
            }
        }
        return libraryResult
    }

    // Builds the search history and story suggestions shown before a query is typed
    fun buildListItems(): Resource<List<SearchItem>> {
        val history = suggestionsLive.value
        val suggestions = searchRepository.suggestionsLive.value
        // The history alone decides the state: a loaded history builds the list, an error history
        // becomes the error, and anything else is Loading, whatever the suggestions hold.
        return if (history is Resource.ResourceSuccess) {
            // History is cut to the limit only when suggestions are shown too. On a phone, 10
            // history entries and 3 suggestions give HistoryHeader, 4 history items,
            // SuggestionsHeader and 3 suggestions; with no suggestions, all 10 history items show.
            val limitHistory = suggestions is Resource.ResourceSuccess && suggestions.data.isNotEmpty()
            val itemsLimit = if (DeviceInfo.isTablet()) 8 else 4
            val items = ArrayList<SearchItem>()
            if (history.data.isNotEmpty()) {
                items.add(SearchItem.HistoryHeader)
                val shown = if (limitHistory) history.data.take(itemsLimit) else history.data
                items.addAll(shown.map { SearchItem.HistoryItem(it.value) })
            }
            if (suggestions is Resource.ResourceSuccess) {
                if (suggestions.data.isNotEmpty()) {
                    items.add(SearchItem.SuggestionsHeader)
                    items.addAll(suggestions.data.take(itemsLimit).map { SearchItem.StorySuggestionItem(it.value) })
                }
            }
            Resource.ResourceSuccess(items, false)
        } else if (history is Resource.Error) {
            Resource.Error(history.message, history.canRetry)
        } else {
            Resource.Loading()
        }
    }

    /**
     * Only the first call does anything; later calls return at once, whatever includeLibrary they
     * pass.
     */
    fun init(includeLibrary: Boolean) {
        if (initialized == null) {
            initialized = includeLibrary
            listItemsLive.value = Resource.Empty(false)
            suggestionsLive.value = Resource.Empty(false)
            // The alias getters read this var on each access, so they reach the repository stream
            // only after init; observers attached before init still hold the old LiveData.
            articlesLive = searchRepository.articlesLive
            var newspapers: MutableLiveData<Resource<PublicationsSearchResult>> = searchRepository.newspapersLive
            if (includeLibrary) {
                // With the library included, titles come from a mediator that reruns the merge
                // when either the catalog stream or the library stream changes; otherwise the
                // catalog stream is used directly.
                val merged = MediatorLiveData<Resource<PublicationsSearchResult>>()
                merged.addSource(newspapers) { merged.value = mergePublicationsResults() }
                merged.addSource(searchRepository.libraryResultsLive) { merged.value = mergePublicationsResults() }
                newspapers = merged
            }
            newspapersResultLive = newspapers

            // These mediators are wired after both vars are reassigned, so they follow the
            // repository streams; each change recomputes the flag from all three current values.
            for (source in listOf(articlesLive, newspapers, interestsLive)) {
                sourcesReadyLive.addSource(source as LiveData<*>) {
                    sourcesReadyLive.value = !isIdleOrEmpty(articlesLive.value) ||
                        !isIdleOrEmpty(newspapersResultLive.value) ||
                        !isIdleOrEmpty(interestsLive.value)
                }
            }
            for (source in listOf(articlesLive, newspapersResultLive)) {
                idleLive.addSource(source as LiveData<*>) {
                    // Only articles and titles feed the idle and loading flags; interests and
                    // books are left out of them.
                    idleLive.value = if (isIdleOrEmpty(articlesLive.value) && isIdleOrEmpty(newspapersResultLive.value)) {
                        Resource.Empty(false)
                    } else {
                        Resource.ResourceSuccess(true, false)
                    }
                }
                loadingLive.addSource(source) {
                    loadingLive.value = if (articlesLive.value is Resource.Loading || newspapersResultLive.value is Resource.Loading) {
                        Resource.Loading()
                    } else {
                        Resource.ResourceSuccess(true, false)
                    }
                }
            }
            // booksLive joins only here, so books count towards the empty flag and nothing else.
            for (source in listOf(articlesLive, newspapersResultLive, interestsLive, booksLive)) {
                emptyLive.addSource(source as LiveData<*>) {
                    emptyLive.value = Resource.ResourceSuccess(
                        isIdleOrEmpty(articlesLive.value) &&
                            isIdleOrEmpty(newspapersResultLive.value) &&
                            isIdleOrEmpty(interestsLive.value) &&
                            isIdleOrEmpty(booksLive.value),
                        false,
                    )
                }
            }
            for (source in listOf(isPremiumFlagLive, selectedPublicationLive, articlesLive)) {
                // True when the premium flag is set, a publication is selected, or articles hold
                // content.
                hasResultsLive.addSource(source as LiveData<*>) {
                    hasResultsLive.value = isPremiumFlagLive.value == true ||
                        selectedPublicationLive.value != null ||
                        !isIdleOrEmpty(articlesLive.value)
                }
            }

            if (hasAppConfigFlag) {
                val service = AppContainer.getInstance().serviceManager.currentService
                if (service != null) {
                    interestsSearch = InterestsManager(service)
                }
            }

            if (useNewSearch) {
                // Both the history and the repository's suggestions trigger a rebuild of the
                // pre-query list; history loading then starts.
                mergedItemsLive.addSource(suggestionsLive) { mergedItemsLive.value = buildListItems() }
                mergedItemsLive.addSource(searchRepository.suggestionsLive) { mergedItemsLive.value = buildListItems() }
                loadHistory()
            } else {
                listItemsLive.value = Resource.Loading()
                searchRepository.loadTrending { postTrending(it) }
                postTrending(searchRepository.trending)
            }

            // Preloads the catalog on a computation thread; the subscription goes into
            // disposables, so onCleared cancels it.
            Completable.fromAction { searchRepository.preloadCatalog() }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { }
                .also { disposables.add(it) }
        }
    }

    /**
     * True for null, for Empty, or for Loading with no data yet; Loading that still carries
     * earlier data counts as content.
     */
    private fun isIdleOrEmpty(resource: Resource<*>?): Boolean {
        return resource == null || resource is Resource.Empty || ResourceUtils.isLoading(resource) && resource.data == null
    }

    /**
     * Cancels all three subscription groups, so no pending search writes to LiveData after the
     * view model is cleared.
     */
    override fun onCleared() {
        searchRepository.clear()
        disposables.clear()
        interestsDisposables.clear()
        booksDisposables.clear()
    }

    /**
     * Clears every search kind. Titles get an empty query without the library, interests and books
     * are cleared only when enabled, and articles get an empty SearchQuery. The repository's
     * publications search is then reset, and its articles and suggestions go back to Empty.
     */
    fun resetSearch() {
        searchPublications("", false)
        if (hasAppConfigFlag) {
            searchInterests("")
        }
        if (booksEnabled) {
            searchBooks("")
        }
        // Drops any waiting stories query so it cannot run after the reset.
        pendingArticlesQuery = ""
        searchArticles(SearchQuery("", 0))
        searchRepository.publicationsSearch.reset()
        searchRepository.articlesLive.value = Resource.Empty(false)
        searchRepository.suggestionsLive.value = Resource.Empty(false)
        selectedFilters.clear()
    }

    /**
     * Marks history as loading through resetToLoading, then asks for pageSize entries. In the
     * callback any data wins and becomes a success; otherwise Loading maps to loading, and Error
     * maps to an Error with an empty message.
     */
    fun loadHistory() {
        suggestionsLive.value = ResourceUtils.resetToLoading(suggestionsLive.value)
        searchRepository.loadSearchHistory(pageSize) { resource ->
            val list = resource.data
            if (list != null) {
                suggestionsLive.value = Resource.ResourceSuccess(list, false)
            } else if (resource is Resource.Loading) {
                suggestionsLive.value = ResourceUtils.resetToLoading(suggestionsLive.value)
            } else if (resource is Resource.Error) {
                suggestionsLive.value = Resource.Error("", true)
            }
        }
    }

    /**
     * Ignored while interests are already loading or when no interests manager exists. Otherwise
     * the next page is appended to the list captured before the request, and hasMore stays true
     * while pages come back full. With a page size of 20, holding 20 and receiving 20 gives 40 and
     * more to load; receiving 7 gives 27 and stops.
     */
    fun loadMoreInterests() {
        if (interestsLive.value !is Resource.Loading) {
            val search = interestsSearch
            if (search != null) {
                val current = interestsLive.value?.data
                interestsLive.value = interestsLive.value?.let { Resource.copyResource(it, true, 1) }
                search.loadNextPage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                        { page ->
                            interestsLive.value = Resource.ResourceSuccess(current.orEmpty() + page, page.size >= search.pageSize)
                        },
                        { error ->
                            Timber.e(error)
                            // An error replaces the whole list, pages already loaded included,
                            // with a message from error_contacting_server.
                            interestsLive.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
                        },
                    )
                    .also { interestsDisposables.add(it) }
            }
        }
    }

    fun searchArticles(query: SearchQuery) {
        searchRepository.searchArticles(SearchArticleParams(query, articlePageSize))
    }

    /**
     * Runs the waiting stories query once and clears it; with none waiting, it does nothing.
     */
    fun searchPendingArticles() {
        if (pendingArticlesQuery.length > 0) {
            searchArticles(SearchQuery(pendingArticlesQuery, 0))
            pendingArticlesQuery = ""
        }
    }

    /**
     * Cancels any books request in flight and forgets the page cursor first. An empty query sets
     * Empty at once. Any other query shows Loading and subscribes only after searchDelay ms, so a
     * newer call that clears booksDisposables within that time stops this one before it starts.
     */
    fun searchBooks(query: String) {
        booksDisposables.clear()
        nextPageToken = null
        if (query.length == 0) {
            lastBooksQuery = ""
            booksLive.value = Resource.Empty(false)
        } else {
            booksLive.value = Resource.Loading()
            booksRepository.searchBooks(booksPageSize, query, null)
                .delaySubscription(searchRepository.searchDelay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                    { page ->
                        lastBooksQuery = String(query.toCharArray())
                        // If booksLive was set to null while the request ran, it stays null
                        // instead of taking this page.
                        booksLive.value = if (booksLive.value != null) {
                            Resource.ResourceSuccess(page.books, page.nextPageToken != null)
                        } else {
                            null
                        }
                        nextPageToken = page.nextPageToken
                    },
                    { error ->
                        Timber.e(error)
                        // An error replaces the books list with a message from
                        // error_contacting_server.
                        booksLive.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
                    },
                )
                .also { booksDisposables.add(it) }
        }
    }

    /**
     * Without an interests manager nothing happens. Otherwise earlier interests requests are
     * cancelled, Loading is shown, and the first page is fetched after searchDelay ms; hasMore is
     * set when that page comes back full.
     */
    fun searchInterests(query: String) {
        val search = interestsSearch
        if (search != null) {
            interestsDisposables.clear()
            interestsLive.value = Resource.Loading()
            search.searchFirstPage(query)
                .delaySubscription(searchRepository.searchDelay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                    { list ->
                        interestsLive.value = if (interestsLive.value != null) {
                            Resource.ResourceSuccess(list, list.size >= search.pageSize)
                        } else {
                            null
                        }
                    },
                    { error ->
                        Timber.e(error)
                        interestsLive.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
                    },
                )
                .also { interestsDisposables.add(it) }
        }
    }

    fun loadMoreArticles() {
        searchRepository.loadMoreArticles()
    }

    /**
     * includeLibrary goes straight to the repository; whether library results are merged into
     * newspapersResultLive is fixed in init.
     */
    fun searchPublications(query: String, includeLibrary: Boolean) {
        searchRepository.searchPublications(query, includeLibrary)
    }

    /**
     * Any resource with data becomes a plain success with that data, even a Loading or Error one.
     * Loading without data goes through resetToLoading on the current list, an Error without data
     * becomes an Error with an empty message, and anything else leaves the list as it is.
     */
    fun postTrending(resource: Resource<List<SearchItem>>) {
        val list = resource.data
        if (list != null) {
            listItemsLive.value = Resource.ResourceSuccess(list, false)
        } else if (resource is Resource.Loading) {
            listItemsLive.value = ResourceUtils.resetToLoading(listItemsLive.value)
        } else if (resource is Resource.Error) {
            listItemsLive.value = Resource.Error("", true)
        }
    }

    companion object {
        // The observers' static form of isIdleOrEmpty.
        fun isIdleOrEmpty(resource: Resource<*>?): Boolean =
            resource == null || resource is Resource.Empty || ResourceUtils.isLoading(resource) && resource.data == null
    }
}
