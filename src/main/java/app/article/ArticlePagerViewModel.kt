package app.article

import advertising.AdvertisementViewBuilder
import analytics.Analytics2
import app.di.providers.AppConfiguration
import app.homefeed2.FeedDataSource
import app.issue.Article
import events.EventBus
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import events.ServiceAdded
import logging.Logger2
import mvi.BaseViewModel
import mvi.ViewAction
import mvi.ViewState
import translation.AutoTranslationRepository
import app.ads.AdLocation
import app.ads.AdPosition
import app.ads.Advertisement
import app.ads.AdsRepository
import app.articledetails.DisplayMode
import app.homefeed2.DefaultArticleListener
import app.homefeed2.ReproSource
import language.LanguageModel
import java.util.concurrent.TimeUnit

class ArticlePagerViewModel(
    applicationConfiguration: AppConfiguration,
    val serviceManager: ServiceManager,
    val analyticsService: Analytics2,
    val advertisementFramework: AdvertisementViewBuilder,
    val autoTranslationRepository: AutoTranslationRepository
) : BaseViewModel() {
    lateinit var provider: FeedDataSource
    lateinit var article: Article
    var currentIndex = 0
    var service: Service? = null
    var articleCardBinder: ArticleCardBinder? = null
    var loadingMoreArticles = false
    val disposables = io.reactivex.disposables.CompositeDisposable()
    var isReadCountIncremented = false
    /**
     * The list is fetched from provider once, on first use, and then kept. provider must be set
     * before that, or lateinit throws.
     */
    private val articles = lazy { provider.getArticles() }

    // The pager screen asks for these under its own names.
    private val adsRepository = AdsRepository(applicationConfiguration)
    private var firstArticleId: String? = null
    private var shownAlone = false
    private var readTimer: io.reactivex.disposables.Disposable? = null
    private val translations = HashMap<String, LanguageModel.ArticleItem>()

    init {
        // Only added services that pass the filter become the current service
        val subscription = io.reactivex.internal.operators.observable.ObservableFilter<ServiceAdded>(
            EventBus.instance.listen(ServiceAdded::class.java)
        ) { serviceAdded -> serviceAdded.service.isActive }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { serviceAdded: ServiceAdded ->
                val service = serviceAdded.service
                // Each active ServiceAdded replaces the current service, so the last one added
                // wins.
                this.service = service
                sendEvent(ArticleEvent.OnServiceChanged(service))
            }
        // The subscription joins disposables, so onCleared disposes it together with any pending
        // load.
        disposables.add(subscription)
    }

    override fun onCleared() {
        analyticsService.endSession()
        disposables.clear()
    }

    override fun getInitialState(): ViewState {
        return ArticleState.Idle
    }

    override fun reduce(event: ViewAction) {
        // Any action that is not a PageEvent throws ClassCastException here.
        when (val pageEvent = event as PageEvent) {
            is PageEvent.Selected -> {
                // A position past the loaded list leaves the index, article and state unchanged.
                if (!shownAlone && pageEvent.position < articles.value.size) {
                    val oldPosition = currentIndex
                    currentIndex = pageEvent.position
                    article = articles.value[currentIndex]
                    setState(ArticleState.ArticlePositionUpdate(oldPosition, currentIndex))
                }
                // Request the next batch when close to the end of the loaded articles
                if (currentIndex >= articles.value.size - 3
                    && !loadingMoreArticles
                    && !provider.isLoaded()
                ) {
                    // The flag is set before subscribing so further selections start no second
                    // load. It is cleared on both success and error. With 20 articles loaded,
                    // selecting index 17 or later triggers a load.
                    loadingMoreArticles = true
                    val observer = io.reactivex.internal.observers.LambdaObserver<List<Article>>(
                        { loadingMoreArticles = false },
                        { error ->
                            loadingMoreArticles = false
                            Logger2.error(error)
                        },
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                        io.reactivex.internal.functions.Functions.emptyConsumer()
                    )
                    provider.loadMore().subscribe(observer)
                    disposables.add(observer)
                }
            }
            else -> Unit
        }
    }

    fun getArticles(): List<Article> {
        return articles.value
    }

    val pdfController: ArticleCardBinder?
        get() = articleCardBinder

    fun hasArticle(): Boolean = this::article.isInitialized

    /**
     * Hands the pager its article, the feed it was opened from and the issue's page renderer. A
     * feed is paged through a copy, so paging here leaves the feed's own list alone; an article
     * opened on its own gets the default source and is shown alone.
     */
    fun setArticle(article: Article, source: FeedDataSource?, pdfController: ArticleCardBinder?) {
        this.article = article
        this.articleCardBinder = pdfController
        provider = if (source == null || source === DefaultArticleListener) DefaultArticleListener else ReproSource(source)
        if (service == null) {
            service = provider.service ?: serviceManager.getCurrentService()
        }
        val loaded = getArticles()
        val index = loaded.indexOf(article)
        currentIndex = if (index >= 0) index else 0
        shownAlone = index < 0
        setState(ArticleState.ArticleLoaded(if (index >= 0) loaded else listOf(article)))
        sendEvent(ArticleEvent.ShowPage(currentIndex))
    }

    fun selectArticle(position: Int) {
        reduce(PageEvent.Selected(position))
        provider.onArticleSelected(article)
    }

    /**
     * The page thumbnail belongs to issue reading (text view and smart flow) and needs the page
     * the article sits on.
     */
    fun canShowPagePreview(mode: DisplayMode): Boolean =
        (mode == DisplayMode.TextView || mode == DisplayMode.SmartFlow) && article.page != null

    /** The language the article was last shown in here, else the one it is auto-translated into. */
    fun getTranslation(article: Article): LanguageModel.ArticleItem? =
        translations[article.id] ?: autoTranslationRepository.getTranslation(article)

    /**
     * The article the pager opened on counts once in the FIRST_ARTICLE placement; the provider's
     * rules say whether this opening brings that placement's interstitial.
     */
    fun showFirstArticleAds(articleId: String): Advertisement.Interstitial? {
        if (firstArticleId != null) {
            return null
        }
        firstArticleId = articleId
        return placementAd(AdLocation.FIRST_ARTICLE, articleId)
    }

    /** Each article paged to counts in the ARTICLE placement, which may bring its interstitial. */
    fun articleChangeAds(): Advertisement.Interstitial? =
        placementAd(AdLocation.ARTICLE, article.id ?: article.previewId ?: article.hashCode().toString())

    private fun placementAd(placement: AdLocation, articleId: String): Advertisement.Interstitial? {
        // Counters already set up are kept, so the counts run across pagers.
        advertisementFramework.initialize()
        advertisementFramework.onArticleShown(placement, articleId)
        if (!advertisementFramework.shouldShowInterstitial(placement)) {
            return null
        }
        return adsRepository.getAd(placement, AdPosition.INTERSTITIAL) as? Advertisement.Interstitial
    }

    /** An article counts as read after READ_DELAY_SECONDS in the pager; counted once per pager. */
    fun startReadingTimer() {
        if (isReadCountIncremented || readTimer?.isDisposed == false) {
            return
        }
        disposables.add(
            io.reactivex.Completable.timer(READ_DELAY_SECONDS, TimeUnit.SECONDS)
                .subscribe(ReadCountTask(this))
                .also { readTimer = it }
        )
    }

    companion object {
        const val READ_DELAY_SECONDS = 10L
    }
}
