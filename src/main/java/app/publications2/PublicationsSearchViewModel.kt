package app.publications2

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.api.ArticleRequests
import app.api.LifecycleTracker
import app.api.SortOrder
import lq.Article
import app.catalog.SearchItem
import app.common.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import app.search.HistoryLoader
import app.search.QueryHolder
import app.search.SearchArticleParams
import app.search.SearchQuery
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.di2.AppContainer
import app.catalog.CatalogManager2
import java.util.concurrent.TimeUnit

class PublicationsSearchViewModel(
    internal val publicationsSearchRepository: PublicationsSearchManager,
    private val localPublicationsSearchRepository: PublicationSearchViewModel
) {

    internal val searchDisposable = CompositeDisposable()
    internal val loadDisposable = CompositeDisposable()
    private val filterDisposable = CompositeDisposable()

    private val lifecycleTracker = LifecycleTracker()

    private val searchSubject = PublishSubject.create<SearchArticleParams>()
    private val queryTextSubject = PublishSubject.create<String>()

    private var issueDatesState: Resource<List<SearchItem>> = Resource.Loading(false)
    internal var articleListState: Resource<List<QueryHolder>> = Resource.Loading(false)

    private val page = 1

    val articlesLiveData = MutableLiveData<Resource<List<Article>>>()
    val searchResultLiveData = MutableLiveData<Resource<ArticlesSearchResult>>()

    val filterLiveData = publicationsSearchRepository.state

    val publicationsLiveData = MediatorLiveData<Resource<PublicationsSearchResult>>()

    internal val pendingResults = ArrayList<Article>()
    internal val pageSize = 6
    internal var sortOrder = SortOrder.Relevance
    var currentQuery = ""
        private set
    lateinit var searchArticleParams: SearchArticleParams
    lateinit var queryTokens: ArrayList<String>
    /**
     * Overwritten only when a response carries "continuationToken"; otherwise the previous value
     * stays.
     */
    var continuationToken: Int = 0

    init {
        publicationsSearchRepository.filter = CatalogFilters.defaultFilter()
        searchResultLiveData.value = Resource.Loading(false)

        publicationsLiveData.addSource(
            localPublicationsSearchRepository.resultLiveData
        ) { data ->
            if (data is Resource.ResourceSuccess &&
                data.data?.newspapers is Resource.ResourceSuccess
            ) {
                val newspapers =
                    AppContainer.getInstance().storageProvider.libraryItems()
                // Keep only the catalogs whose cid is among the stored entries
                val filteredCatalogs = data.data.newspapers.data?.filter { catalog ->
                    newspapers.any { it.cid == catalog.cid } == true
                } ?: emptyList()
                // Rebuilt with the filtered newspapers; every other field passes through
                // unchanged.
                val publicationsSearchResult = PublicationsSearchResult(
                    data.data.filter,
                    Resource.ResourceSuccess(filteredCatalogs, false),
                    data.data.countries,
                    data.data.categories,
                    data.data.languages,
                    data.data.regions,
                    data.data.customCategories,
                )
                publicationsLiveData.value =
                    Resource.ResourceSuccess(publicationsSearchResult, false)
            } else {
                // Non-success results, or results whose newspapers aren't loaded, are forwarded as
                // they are.
                publicationsLiveData.value = data
            }
        }

        // Only the last params after a 300 ms pause reach ArticleSearchHandler; faster typing
        // drops the earlier ones.
        searchSubject
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ArticleSearchHandler(this))



        // The query text is debounced the same way, so SearchQueryHandler sees only the text that
        // settled for 300 ms.
        queryTextSubject
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryHandler(this))
    }


    // The names SearchViewModel2 reads this repository under.
    val articlesLive: MutableLiveData<Resource<ArticlesSearchResult>> get() = searchResultLiveData
    // ... and the name the article-search result handlers read it under.
    val articlesResult: MutableLiveData<Resource<ArticlesSearchResult>> get() = searchResultLiveData
    // The catalogue titles search (searchPublications) posts to the manager's state.
    val newspapersLive: MutableLiveData<Resource<PublicationsSearchResult>> get() = filterLiveData

    /** The publications search of the local catalogue and library. */
    val libraryResultsLive: MutableLiveData<Resource<PublicationsSearchResult>>
        get() = localPublicationsSearchRepository.resultLiveData

    /** Story suggestions for the typed text, shown under the search history. */
    val suggestionsLive = MutableLiveData<Resource<List<QueryHolder>>>()

    val publicationsSearch: PublicationsSearchManager get() = publicationsSearchRepository
    // The older titles adapter's name for it (its paging and sort row).
    val manager: PublicationsSearchManager get() = publicationsSearchRepository

    /** The text of the last article search. */
    val query: String get() = currentQuery

    /** At most one page of publications goes into the combined results. */
    val featuredLimit = PublicationsSearchManager.FULL_PAGE_SIZE

    /** How long typing must pause before a search starts, as the debounces here use. */
    val searchDelay = 300L

    /** Starts an article search once typing pauses; an empty query resets the results. */
    fun searchArticles(params: SearchArticleParams) {
        currentQuery = params.query.query.orEmpty()
        // SearchResponseParser reads the params of the search its response belongs to.
        searchArticleParams = params
        searchSubject.onNext(params)
    }

    /** The next page of the last article search, at the token its last response carried. */
    fun loadMoreArticles() {
        if (!this::searchArticleParams.isInitialized) return
        loadArticles(searchArticleParams.query, continuationToken, pageSize, sortOrder)
            .subscribe(ResultsSuccessHandler(this), ErrorResultHandler(this))
            .also { loadDisposable.add(it) }
    }

    /** Loads the current service's catalogue ahead of the first publications search. */
    fun preloadCatalog() {
        CatalogManager2.getOrUpdate(AppContainer.getInstance().appProvider.currentService, false)
    }

    /** Searches the catalogue for publications; with includeLibrary the local catalogue too. */
    fun searchPublications(query: String, includeLibrary: Boolean) {
        publicationsSearchRepository.queryRelay.onNext(PublicationsSearchQuery(query))
        if (includeLibrary) localPublicationsSearchRepository.queryRelay.onNext(query)
    }

    /**
     * The saved search queries, newest first, as the search screen lists them before anything is
     * typed; the callback hears Loading, then the list or the error, on the main thread.
     */
    fun loadSearchHistory(pageSize: Int, callback: (Resource<List<QueryHolder>>) -> Unit) {
        callback(Resource.Loading(false))
        io.reactivex.Single.fromCallable(HistoryLoader(AppContainer.getInstance().getPublicationsProvider(), ""))
            .map { rows -> (rows as List<*>).filterIsInstance<QueryHolder>().take(pageSize) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { history -> callback(Resource.ResourceSuccess(history, false)) },
                { error -> callback(Resource.Error(error.message.orEmpty(), true)) },
            )
            .also { loadDisposable.add(it) }
    }

    /** The trending searches of the last loadTrending; Loading until its answer. */
    val trending: Resource<List<SearchItem>> get() = issueDatesState

    // The name the search-items callbacks (PlaceholderListUpdater, ErrorStateUpdater) store it under.
    internal var itemsState: Resource<List<SearchItem>>
        get() = issueDatesState
        set(value) {
            issueDatesState = value
        }

    /**
     * The searches the server suggests before anything is typed (its suggestions for empty text),
     * listed as trending; the callback hears the list or the error on the main thread.
     */
    fun loadTrending(callback: (Resource<List<SearchItem>>) -> Unit) {
        app.api.SearchApi.searchSuggestions(pageSize, "")
            .map<List<SearchItem>> { list -> list.map { SearchItem.TrendingItem(it.text) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items ->
                    issueDatesState = Resource.ResourceSuccess(items, false)
                    callback(issueDatesState)
                },
                { error -> callback(Resource.Error(error.message.orEmpty(), true)) },
            )
            .also { loadDisposable.add(it) }
    }

    /** Cancels every running search and load. */
    fun clear() {
        searchDisposable.clear()
        loadDisposable.clear()
        filterDisposable.clear()
        localPublicationsSearchRepository.cancelSearch()
    }

    companion object {
        /** The static form the load-more handler calls. */
        @JvmStatic
        fun appendResults(viewModel: PublicationsSearchViewModel, resultsList: ArrayList<Article>, newResults: List<Article>) =
            viewModel.appendResults(resultsList, newResults)
    }

    // Only whole pages go into resultsList; the remainder waits in pendingResults
    fun appendResults(resultsList: ArrayList<Article>, newResults: List<Article>) {
        // pendingResults holds only the remainder from the latest call; earlier leftovers are
        // dropped.
        pendingResults.clear()
        if (newResults.isNotEmpty()) {
            val loadedItemsCount = resultsList.size
            val totalLoadedCount = loadedItemsCount + newResults.size
            val pageOfLoaded = (totalLoadedCount / pageSize) * pageSize
            // Splits only when the total crosses a page boundary and doesn't land on one. With
            // pageSize 6, 4 loaded and 5 new: total 9, boundary 6, so 2 are added and 3 wait. 4 +
            // 1 (boundary 0) or 4 + 8 (total 12) append everything.
            if (pageOfLoaded > loadedItemsCount && pageOfLoaded != loadedItemsCount + newResults.size) {
                newResults.forEachIndexed { index, value ->
                    if (index + loadedItemsCount < pageOfLoaded) {
                        resultsList.add(value)
                    } else {
                        pendingResults.add(value)
                    }
                }
            } else {
                resultsList.addAll(newResults)
            }
        }
    }


    /**
     * The response is parsed by SearchResponseParser, which reads searchArticleParams, so that
     * must be set before results arrive. Parsing runs on Schedulers.io() and results arrive on the
     * main thread.
     */
    fun loadArticles(
        searchQuery: SearchQuery,
        page: Int,
        pageSize: Int,
        sortOrder: SortOrder
    ) =
        ArticleRequests.articles(searchQuery, page, pageSize, sortOrder)
            .toObservable()
            .map(SearchResponseParser(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


}
