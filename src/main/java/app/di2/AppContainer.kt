package app.di2

import dagger.Lazy
import analytics.ArticleViewTracker
import evlenix.ReadingMapHelper
import evlenix.EvleNixFactory
import evlenix.ItemAdapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import com.google.android.gms.internal.ads.DefaultWebLinkExtender
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesController
import com.evsanor.pressreader.android.deeplinking.DeepLinking
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import app.catalog.CatalogManager2
import app.catalog.CatalogRefresher
import app.catalog.DownloadedArticlesReader
import app.catalog.ServiceCatalogCleanup
import mirovik.MirovikController
import app.profile.UserProfileRepository
import layout.ArticlePreviewLayoutManager
import app.books.AccountProviders
import app.books.LibraryRepository
import app.books.ServiceStatusManager
import app.common.DeviceInfo
import app.common.DatabaseHelper
import app.common.AlertDialogFactory
import app.common.AppContext
import app.common.ConnectivityReceiver
import app.common.MigrationRunner
import app.common.NetworkUtils
import app.common.OrderHelper
import app.common.ServiceReachability
import app.common.StorageReceiver
import app.common.StorageUtils
import kj.NewspaperProvider
import kj.PurchaseRepository
import kj.SubscriptionManager
import app.issue.DefaultUserProvider
import app.issue.UserProvider
import advertising.AdvertisementViewBuilder
import li.SettingsHolder
import ll.DownloadedStorageController
import utils.AccountUtils
import analytics.Analytics2
import analytics.TrackerRegistry
import sharing.SharingController
import app.books2.DownloadPresenter
import analytics.AnalyticsTracker
import articles.NavigationRouter
import pk.LogTree
import navigation.ActivityHelper
import navigation.NavBarProvider
import app.issue.parse.ErrorHandler
import app.issue.parse.ReadingEvents
import app.util2.WebLinkExtender
import app.account.ops.DeviceAuthorizationManager
import app.di.providers.AccountSession
import app.di.providers.AppConfiguration
import app.di.providers.AppSettings
import app.di.providers.GeneralInfo
import app.di.providers.ServiceStore
import app.ralnetia.GetMyNewspapersMigration
import app.ralnetia.AccountSettingsMigration
import app.ralnetia.MigrationStrategy
import app.crashreporting.ExceptionLogger
import analytics.ListIndexTracker
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.threading.HandlerHolder
import app.download.DownloadControl
import app.download.DownloadServiceClient
import events.EventBus
import app.session3.ArticleResult
import app.session3.SubscriptionEvent
import app.search.SearchDatabase
import app.clientconfig.ClientConfigRepository
import app.signin.OAuthClient
import app.tts.TtsManager
import app.issues.BaseActivity

/**
 * Process-wide holder whose constructor installs logging, the crash handler, the storage and
 * network receivers and the server settings; getOrCreate keeps it to one instance.
 */
class AppContainer(context: Context) {
    @JvmField
    val tasks = ArrayList<AccountSettingsMigration>()
    // Objects a screen hands to the radio service by key (the lists it reads aloud).
    @JvmField
    val sharedObjects = com.evsanor.pressreader.android.core.SharedObjects(context)
    lateinit var userProviderRef: UserProvider
    lateinit var featureRef: Lazy<DeviceAuthorizationManager>
    lateinit var storageRef: Lazy<DownloadedStorageController>
    lateinit var pageProvider: Lazy<UserProfileRepository>
    lateinit var downloadControl: DownloadControl
    // The catalogue and library sync that push messages and the periodic job run, and when it may.
    val syncManager = app.sync.SyncManager(context)
    val syncSettings = app.sync.SyncSettings()
    lateinit var eventRef: Lazy<ArticlePreviewLayoutManager>
    lateinit var settingsHolder: SettingsHolder
    lateinit var featureProvider: Lazy<SubscriptionManager>
    lateinit var sessionHolder: LibraryRepository
    lateinit var serviceStatusManager: ServiceStatusManager
    lateinit var sessionProviderRef: Lazy<AccountProviders>
    lateinit var templateProvider: Lazy<ServiceStore>
    lateinit var configRef: Lazy<AccountSession>
    lateinit var pushHolder: SharingController
    lateinit var linkRouterRef: Lazy<DeepLinking>
    lateinit var appRefProvider: Lazy<ServiceReachability>
    lateinit var appConfigurationProvider: Lazy<AppConfiguration>
    lateinit var appContext: AppContext
    lateinit var userProvider: Lazy<ReadingEvents>
    lateinit var advertisementFramework: Lazy<AdvertisementViewBuilder>
    lateinit var networkProvider: Lazy<AlertDialogFactory>
    lateinit var appSettingsProvider: Lazy<AppSettings>
    lateinit var purchaseProvider: Lazy<PurchaseRepository>
    lateinit var navBarProviderRef: Lazy<NavBarProvider>
    lateinit var activityHelperProvider: Lazy<ActivityHelper>
    lateinit var newspaperProvider: Lazy<NewspaperProvider>
    lateinit var accountManagerProvider: Lazy<ServiceManager>
    lateinit var readerProvider: Lazy<SearchDatabase>
    lateinit var articlesReaderProvider: Lazy<DownloadedArticlesReader>
    // The downloader's article store writes the table the articles reader reads: one adapter.
    val libraryService: Lazy<app.issue.parse.LibraryService> = dagger.internal.DoubleCheck.lazy(javax.inject.Provider {
        app.issue.parse.LibraryService(app.issue.parse.IssueArticleStore(articlesReaderProvider.get().downloadedArticlesDbAdapter))
    })
    lateinit var analyticsProvider: Lazy<AnalyticsTracker>
    lateinit var analytics: Analytics2
    lateinit var exceptionLogger: ExceptionLogger
    lateinit var deepLinkRouter: NavigationRouter
    lateinit var customProfilesProvider: Lazy<CustomProfilesController>
    lateinit var hotspotControllerRef: Lazy<MirovikController>
    lateinit var generalInfoRef: GeneralInfo
    lateinit var serviceManagerProvider: Lazy<ServiceManager>
    lateinit var clientConfigRef: Lazy<ClientConfigRepository>
    lateinit var oauthClientRef: Lazy<OAuthClient>

    /** Loaded on first read, so a start without Braze never asks for the client configuration. */
    val clientConfigRepository: ClientConfigRepository get() = clientConfigRef.get()

    fun getOAuthClient(): OAuthClient = oauthClientRef.get()

    lateinit var ttsManagerRef: Lazy<TtsManager>
    fun ttsManager(): TtsManager = ttsManagerRef.get()
    /**
     * Its readers want the reachability getCacheController() returns; nothing assigns a separate
     * value, and a field of its own would give Java two getCacheController() methods.
     */
    val cacheController: ServiceReachability
        @JvmName("cacheControllerAlias") get() = getCacheController()
    /**
     * Stays the default extender until setWebLinkExtender replaces it.
     */
    var webLinkExtender: WebLinkExtender = DefaultWebLinkExtender()
    /**
     * The constructor does not set this, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    @get:JvmName("contextAlias")
    lateinit var context: Context

    /**
     * The context the container was created with (the application's); Java callers read it as
     * a field.
     */
    @JvmField
    val application: Context = context

    /**
     * The offline database. Opening it is deferred to its first use, so creating it here costs
     * nothing; callers name it offlineStorage, databaseHelper or databaseHolder.
     */
    @JvmField
    val offlineStorage: DatabaseHelper = DatabaseHelper(context)
    val databaseHelper: DatabaseHelper get() = offlineStorage
    val databaseHolder: DatabaseHelper get() = offlineStorage
    // The expunge store reads the same database as a field under this name.
    @JvmField
    val databaseManager: DatabaseHelper = offlineStorage


    init {
        val logTree = LogTree(context)
        Timber.plant(logTree)
        // The previous default handler is captured before it is replaced and is then handed to the
        // forwarder.
        val exceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionForwarder(exceptionHandler))
        RxJavaPlugins.setErrorHandler(ErrorHandler(1))
        val dataDir = context.packageName
        val dataDirParts = dataDir.split(".")
        val smart = context.resources.getBoolean(R.bool.smart_edition)
        val dataDirName: String
        // Smart editions use the third element of dataDirParts when there are more than two,
        // otherwise tw.b0_2.P of the parts; all other builds use "PressReader".
        if (smart && dataDirParts.size > 2) {
            dataDirName = dataDirParts[2] as String
        } else if (smart) {
            dataDirName = dataDirParts.last() as String
        } else {
            dataDirName = "PressReader"
        }
        // This must be set before the preferences file below and StorageUtils.dataDirName read it.
        AppConfiguration.dataDirName = dataDirName
        HandlerHolder.init()

        StorageUtils.context = context

        StorageUtils.receiver = StorageReceiver()
        val filter = IntentFilter().apply {
            addAction("android.intent.action.MEDIA_MOUNTED")
            addAction("android.intent.action.MEDIA_UNMOUNTED")
            // Media mount broadcasts carry a file: URI, so without this scheme the filter would
            // match none of them.
            addDataScheme("file")
        }

        // A failed registration is logged under the DataStorage tag, and start-up continues.
        try {
            context.registerReceiver(StorageUtils.receiver, filter)
        } catch (e: Exception) {
            Timber.tag("DataStorage")
            Timber.e(e)
        }

        // Runs once at start-up, not only when a mount or unmount broadcast arrives.
        StorageUtils.onStorageStateChanged()
        StorageUtils.dataDirName = AppConfiguration.dataDirName

        AccountUtils.init(context)

        // The NetworkUtils fields are set before the receiver is registered, so it never sees them
        // unset.
        NetworkUtils.connectivitySubject = io.reactivex.subjects.PublishSubject.create()
        NetworkUtils.checking = context.resources.getBoolean(R.bool.offline_mode)
        NetworkUtils.appContext = context
        val filter1 = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(ConnectivityReceiver(), filter1)
        val client = ApiRequest.client

        ApiRequest.deviceInfo = DeviceInfo.create(context)

        val servers = ApiRequest.servers
        // "Productive" is the default server-mode key and maps to the server_path resource; the
        // test keys map to relative paths.
        val e = "Productive"
        servers[e] = context.getString(R.string.server_path)
        servers["test/dq"] = "test/dq/services"
        servers["test/devbox"] = "test/devbox-dq/services"
        servers["test/qa"] = "test/qa/services"

        ApiRequest.serverMode = e

        // The preferences file is named after dataDirName, and mode 0 is MODE_PRIVATE.
        val settings: SharedPreferences = context.getSharedPreferences(AppConfiguration.dataDirName, 0)
        // A stored server mode overrides the default only in debug mode, and a missing stored
        // value falls back to "Productive".
        if (settings.getBoolean("debug_mode", false)) {
            ApiRequest.serverMode = settings.getString("debug_mode.server_mode", e)
        }

        // If no TLS SSLContext is available, the error is logged and fc.a_2.a(context) is tried; a
        // failure there is logged, not rethrown.
        try {
            SSLContext.getInstance("TLS")
        } catch (v2: NoSuchAlgorithmException) {
            Timber.e(v2)
            try {
                com.google.android.gms.security.ProviderInstaller.installIfNeeded(context)
            } catch (e: Exception) {
                Timber.tag("ProviderInstaller")
                Timber.w(e)
            }
        }


        // Article results and subscription events are observed on the scheduler and handed to
        // the catalog handlers; the results are kept in CatalogManager2.disposables.
        val subscriptions = CatalogManager2.lock
        val bus = EventBus.instance
        val articleResults = bus.listen(ArticleResult::class.java)
        val scheduler = Schedulers.computation()
        subscriptions.add(articleResults.observeOn(scheduler).subscribe(CatalogRefresher()))
        subscriptions.add(bus.listen(SubscriptionEvent::class.java).observeOn(scheduler).subscribe(ServiceCatalogCleanup()))
    }


    companion object {
        /**
         * A context-bearing object is held in a static field, hence the lint suppression.
         */
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("instanceAlias")
        lateinit var instance: AppContainer

        /**
         * The same container under the name the Java screens read; getOrCreate sets both.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var INSTANCE: AppContainer

        /**
         * Callers use the result without a null check, so reading it before getOrCreate throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppContainer {
            return instance
        }

        fun instance(): AppContainer = getInstance()

        fun get(): AppContainer = getInstance()

        /**
         * What services started without the application (sync jobs, the radio service) call to
         * make sure the container exists.
         */
        @JvmStatic
        fun init(context: Context): AppContainer? = getOrCreate(context)

        /**
         * Synchronized so that concurrent first calls create only one container; the context is
         * used only on the first call.
         */
        @JvmStatic
        @Synchronized
        fun getOrCreate(context: Context): AppContainer? {
            // INSTANCE is checked because ::instance would also name the instance() function.
            if (!::INSTANCE.isInitialized) {
                instance = AppContainer(context)
                INSTANCE = instance
            }
            return instance
        }
    }

    /**
     * Queues a merge-mode migration, then runs the task list through MigrationRunner with the
     * current instance.
     */
    @Synchronized
    fun addMergeTask() {
        tasks.add(GetMyNewspapersMigration(MigrationStrategy.Merge))
        MigrationRunner.run(instance)
    }

    /**
     * Returns the live list, not a copy, so later additions are visible to callers.
     */
    fun getTasks(): List<AccountSettingsMigration> {
        return tasks
    }

    // AccountSettingsMigrationContext reads the same live list under this name.
    val accountSettingsMigrations: List<AccountSettingsMigration> get() = tasks

    fun getSettings(): Analytics2 {
        return analytics
    }

    // The native flow lists report what they showed through the app's analytics, and refresh the
    // articles they show through the article loader.
    fun getReadingTracker(): Analytics2 = analytics

    fun getArticleLoader(): articlesapi.ArticleLoader = articlesapi.ArticleLoader.instance

    // The article pager reports its reading sessions to the same analytics.
    fun getEvleNixStore(): Analytics2 = analytics

    /**
     * The provider is consulted on every call; calling this before injection throws, since the
     * field is lateinit.
     */
    fun getAppConfiguration(): AppConfiguration {
        return appConfigurationProvider.get()
    }

    // The issue-reads pixel asks it whether to report a read.
    fun getAnalyticsSettings(): AppConfiguration.AnalyticsConfig = getAppConfiguration().analyticsConfig

    fun getConfigProvider(): AccountSession {
        return configRef.get()
    }

    fun getSessionProvider(): AccountProviders {
        return sessionProviderRef.get()
    }

    fun getReaderRef(): DeviceAuthorizationManager {
        return featureRef.get()
    }

    fun getGeneralInfo(): GeneralInfo {
        return generalInfoRef
    }

    fun getHotspotController(): MirovikController {
        return hotspotControllerRef.get()
    }

    fun getStorageProvider(): ReadingEvents {
        return userProvider.get()
    }

    fun getBillingProvider(): ActivityHelper {
        return activityHelperProvider.get()
    }

    fun getBillingClientProvider(): NavBarProvider {
        return navBarProviderRef.get()
    }

    // The RSS home's state handler reaches the bar's provider under this name.
    fun navigation(): NavBarProvider = getBillingClientProvider()

    // The publication cards reload their title's catalogue entry through this name.
    fun publicationRepository(): NewspaperProvider = getAccountProvider()

    fun getAccountProvider(): NewspaperProvider {
        return newspaperProvider.get()
    }

    /**
     * Resolves fresh values on each call, but customProfilesProvider is passed as the provider
     * itself.
     */
    fun createActivityRouter(activity: Activity): OrderHelper {
        return OrderHelper(activity, getAccountProvider(), appSettingsProvider.get(), appConfigurationProvider.get(),
            userProvider.get(), activityHelperProvider.get(), networkProvider.get(), adsFramework, customProfilesProvider, this.getSessionProvider(), serviceStatusManager)
    }

    fun createFragmentRouter(fragment: BaseActivity): DownloadPresenter {
        // networkProvider and userProvider are passed as providers, not as resolved instances.
        return DownloadPresenter(fragment, createActivityRouter(fragment), navBarProviderRef.get(), networkProvider, userProvider)
    }

    fun getPublicationsProvider(): SearchDatabase {
        return readerProvider.get()
    }

    fun getAppProvider(): ServiceManager {
        return serviceManagerProvider.get()
    }

    fun getCacheController(): ServiceReachability {
        return appRefProvider.get()
    }

    fun getAnalyticsSession(): ServiceStatusManager {
        return serviceStatusManager
    }

    fun getAdsFramework(): AlertDialogFactory {
        return networkProvider.get()
    }

    fun getSubscriptionProvider(): AppSettings {
        return appSettingsProvider.get()
    }

    fun getAppSettingsProvider(): AppSettings = appSettingsProvider.get()

    fun setWebLinkExtender(extender: KymWebLinkExtender) {
        webLinkExtender = extender
    }

    /**
     * Stores into userProviderRef.
     */
    fun setUserProvider(provider: DefaultUserProvider) {
        userProviderRef = provider
    }

    /**
     * Assigns settingsHolder.
     */
    fun setDeepLinkRouter(holder: SettingsHolder) {
        settingsHolder = holder
    }

    /**
     * Assigns downloadControl.
     */
    fun setNetworkProvider(client: DownloadServiceClient) {
        downloadControl = client
    }

    // The names below are the ones callers use for values the fields and getters above already
    // hold. A property whose getter would take the JVM name of an existing getX() function gets
    // another JVM name, so Java keeps calling the function and Kotlin reads the property.
    fun getContext(): Context = context
    fun context(): Context = context
    fun appContext(): AppContext = appContext

    @get:JvmName("appConfigurationAlias")
    val appConfiguration: AppConfiguration get() = getAppConfiguration()
    @get:JvmName("configurationAlias")
    val configuration: AppConfiguration get() = getAppConfiguration()
    fun appConfiguration(): AppConfiguration = getAppConfiguration()
    fun appConfig(): AppConfiguration = getAppConfiguration()
    // The feed parser asks it whether to build the onboarding block.
    val onboardingConfig: app.blocks.OnboardingConfig get() = app.blocks.OnboardingConfig(appSettingsProvider.get())
    // The books repository reads the edition's presentation switches under this name.
    val pepSettings: AppConfiguration get() = getAppConfiguration()
    fun config(): AppConfiguration = getAppConfiguration()
    // The catalogue sync reads the settings store as preferences(), the offline database as
    // database and the category rows' store as serviceDataDao.
    fun preferences(): AppSettings = appSettingsProvider.get()
    val database: DatabaseHelper get() = offlineStorage
    val serviceDataDao: Lazy<PurchaseRepository> get() = purchaseProvider
    fun configuration(): AppConfiguration = getAppConfiguration()
    fun getConfig(): AppConfiguration = getAppConfiguration()
    fun getConfiguration(): AppConfiguration = getAppConfiguration()
    // The older screens read the edition's switches as its features.
    fun getFeatures(): AppConfiguration = getAppConfiguration()

    @get:JvmName("appProviderAlias")
    val appProvider: ServiceManager get() = getAppProvider()
    @get:JvmName("serviceManagerAlias")
    val serviceManager: ServiceManager get() = getAppProvider()
    val serviceRegistry: ServiceManager get() = getAppProvider()
    fun getServiceManager(): ServiceManager = getAppProvider()
    // The older screens name the accounts' manager the user manager.
    fun getUserManager(): ServiceManager = getAppProvider()
    fun serviceManager(): ServiceManager = getAppProvider()
    fun serviceRegistry(): ServiceManager = getAppProvider()
    fun services(): ServiceManager = getAppProvider()
    fun getAccountServices(): ServiceManager = getAppProvider()

    @get:JvmName("accountProviderAlias")
    val accountProvider: NewspaperProvider get() = getAccountProvider()
    // The catalogue store, as the web pages' dialogs and the feed's de-duplication name it.
    fun catalog(): NewspaperProvider = getAccountProvider()
    fun getCatalog(): NewspaperProvider = getAccountProvider()

    /** The store pages' catalogue: the titles and groups a filter selects, as store items. */
    val catalogManager: app.shared.common.base.localstore.CatalogSource get() = app.shared.common.base.localstore.CatalogSource.getInstance()
    // The newspaperProvider field's own getter already has the JVM name getNewspaperProvider.
    @JvmName("newspaperProviderValue")
    fun getNewspaperProvider(): NewspaperProvider = getAccountProvider()
    fun newspaperProvider(): NewspaperProvider = getAccountProvider()

    // The analytics hub the app adds its trackers to; getAdsFramework() stays the dialog factory.
    @JvmField val adsFramework = TrackerRegistry().also {
        (context.applicationContext as android.app.Application).registerActivityLifecycleCallbacks(it.screens)
    }
    val analyticsTracker: TrackerRegistry get() = adsFramework
    // The older store screens' trial offer (they cast it to TrialService).
    @JvmField val trialProvider: app.shared.common.base.trial.TrialProvider = app.shared.common.base.trial.TrialService()
    @get:JvmName("alertDialogFactoryAlias")
    val alertDialogFactory: AlertDialogFactory get() = getAdsFramework()
    fun getAlertDialogFactory(): AlertDialogFactory = getAdsFramework()
    fun alertDialogs(): AlertDialogFactory = getAdsFramework()
    fun getDialogFactory(): AlertDialogFactory = getAdsFramework()
    fun getDialogs(): AlertDialogFactory = getAdsFramework()

    @get:JvmName("billingClientProviderAlias")
    val billingClientProvider: NavBarProvider get() = getBillingClientProvider()
    fun getNavBarProvider(): NavBarProvider = getBillingClientProvider()
    @get:JvmName("billingProviderAlias")
    val billingProvider: ActivityHelper get() = getBillingProvider()
    val activityHelper: ActivityHelper get() = getBillingProvider()
    // The payment windows build each other's intents through the navigator.
    val intents: ActivityHelper get() = getBillingProvider()

    /** After a payment: orders the issue again and reports whether the server now gives it. */
    fun createPurchaseFlow(activity: android.app.Activity) = app.common.main.core.purchase.PurchaseFlow()

    /** Buys an order page's issue: orders it, and opens the payment options when it is not given. */
    fun createPaymentController(activity: android.app.Activity) = app.base.core.common.payment.PaymentController(activity)

    /** Buys the confirmation's single issue on the server. */
    fun createIssuePurchaseFlow(activity: android.app.Activity) = app.core.main.common.purchase.IssuePurchaseFlow()
    // The navigator is the activity helper; screens name it navigationController or pageController.
    @get:JvmName("navigationControllerAlias")
    val navigationController: ActivityHelper get() = getBillingProvider()
    fun getNavigationController(): ActivityHelper = getBillingProvider()
    // Opens an article's printed page (the article screen's "open page" tool).
    val articleNavigator: app.article.ArticleNavigator by lazy { app.article.ArticleNavigator() }
    @get:JvmName("pageControllerAlias")
    val pageController: ActivityHelper get() = getBillingProvider()
    fun getPageController(): ActivityHelper = getBillingProvider()
    fun navigator(): ActivityHelper = getBillingProvider()
    // Opens the issue an order was answered for (the radio's issue-buying request).
    fun issueNavigator(): navigation.IssueNavigator = navigation.IssueNavigator(getBillingProvider())
    val router: ActivityHelper get() = getBillingProvider()

    @get:JvmName("storageProviderAlias")
    val storageProvider: ReadingEvents get() = getStorageProvider()
    fun getReadingEvents(): ReadingEvents = getStorageProvider()
    // The books' name for the stored library (SaveLibraryBookItem).
    @get:JvmName("libraryStoreForBooks")
    val libraryStore: storage.SessionStore get() = storage.SessionStore
    // My library's clean-up refreshes the library under this name.
    fun getLibraryStore(): ReadingEvents = getStorageProvider()
    // The older My library window's name for it.
    fun getMyLibrary(): ReadingEvents = getStorageProvider()
    // The older store's library rows read it under this name.
    fun getLibrary(): ReadingEvents = getStorageProvider()

    @get:JvmName("subscriptionProviderAlias")
    val subscriptionProvider: AppSettings get() = getSubscriptionProvider()
    @get:JvmName("userSettingsAlias")
    val userSettings: AppSettings get() = getSubscriptionProvider()
    fun getAppSettings(): AppSettings = getSubscriptionProvider()
    fun appSettings(): AppSettings = getSubscriptionProvider()
    fun getUserSettings(): AppSettings = getSubscriptionProvider()
    // The reading flow's one-time hints live in the user's settings.
    fun getUserHints(): app.di.providers.UserHints = app.di.providers.UserHints(getUserSettings().preferences)
    // Listening is off in the restricted (kiosk) layout, like the other settings it restricts.
    fun getAudioSettings(): app.di.providers.AudioSettings = app.di.providers.AudioSettings(getAppConfiguration())
    fun userSettings(): AppSettings = getSubscriptionProvider()
    fun getUserPreferences(): AppSettings = getSubscriptionProvider()
    fun userPreferences(): AppSettings = getSubscriptionProvider()

    @get:JvmName("publicationsProviderAlias")
    val publicationsProvider: SearchDatabase get() = getPublicationsProvider()
    fun searchDatabase(): SearchDatabase = getPublicationsProvider()
    @get:JvmName("analyticsSessionAlias")
    val analyticsSession: TrackerRegistry get() = adsFramework
    @get:JvmName("sessionProviderAlias")
    val sessionProvider: AccountProviders get() = getSessionProvider()
    fun accountProviders(): AccountProviders = getSessionProvider()
    // Older screens sign in through the providers the client configuration lists.
    fun getSocialAuthProvider() = app.base.core.common.social.SocialAuthProvider(getSessionProvider())
    @get:JvmName("generalInfoAlias")
    val generalInfo: GeneralInfo get() = getGeneralInfo()
    @get:JvmName("readerRefAlias")
    val readerRef: DeviceAuthorizationManager get() = getReaderRef()
    // Its callers read the user's settings (preferences, openSettings) under this name.
    @get:JvmName("settingsAlias")
    val settings: AppSettings get() = getSubscriptionProvider()
    fun settings(): AppSettings = getSubscriptionProvider()

    // The flow screens' reading statistics (rows of the app's database, ReadingMapStatsTask) and
    // seen articles; neither needs the graph.
    private val readingMapStats = EvleNixFactory(dagger.internal.Factory { ApiRequest.client }).get() as ItemAdapter
    val readingMapStorage: Lazy<ReadingMapHelper.Storage> = Lazy { readingMapStats }
    private val articleViews = ArticleViewTracker()
    val articleViewTracker: Lazy<ArticleViewTracker> = Lazy { articleViews }
    @JvmField val listIndexTracker = ListIndexTracker()
    @JvmField val pageItemConfig = app.issue.PageItemConfig()
    // The page reader's listen preview. Its component is built over the app graph on first use
    // and registered, so later readers share its mapper.
    fun getPreviewUseCase(): app.usecases.PreviewUseCase {
        val ads = ModuleHolder.instance as? AdsComponentFactory.AdsComponent
            ?: AdsComponentFactory.builder().apply { setComponent(ComponentHolder.getComponent()) }.build()
                .also { ModuleHolder.setInstance(it) }
        return ads.repository.get()
    }
    fun reachability(): ServiceReachability = getCacheController()
    fun getHotSpotManager(): MirovikController = getHotspotController()
    // The store screen hands its activity results (the location request's) to it under this name.
    fun getPurchaseController(): MirovikController = getHotspotController()
    val purchaseController: MirovikController
        @JvmName("purchaseControllerAlias") get() = getHotspotController()
    // Settings asks it for the location (hot spots) and hands it the answer.
    fun getPaywallManager(): MirovikController = getHotspotController()
    val miroVikManager: MirovikController get() = getHotspotController()
    val mirovikController: MirovikController get() = getHotspotController()
    // The sign-in screen's account check builds a new AuthorizationManager per attempt.
    val accountCheckerFactory: app.account.ops.AccountCheckerFactory get() = app.account.ops.AccountCheckerFactory()
    // The web viewer's provider sign-in authorizes the current service through the same kind of manager.
    val authorizationManagerFactory: app.account.ops.AccountCheckerFactory get() = accountCheckerFactory
    // The catalogue manager's database view, and its signed-in account (the current service).
    fun getCatalogDatabase(): app.database.CatalogDatabase = app.database.CatalogDatabase(offlineStorage)
    // The store's cells save a cover's measured size through it.
    fun getCatalogRepository(): app.database.CatalogDatabase = getCatalogDatabase()
    // Account forms and the account details screen share whether the profile must be fetched again.
    val profileManager = app.common.ProfileManager()
    fun userAccount(): com.evsanor.pressreader.android.core.Service = checkNotNull(getAppProvider().currentService) { "no current service" }
    fun getAccountsManager(): ServiceManager = accountManagerProvider.get()
    fun getAccountService(): ServiceManager = accountManagerProvider.get()
    fun subscriptionManager(): SubscriptionManager = featureProvider.get()
    val errorReporter: ExceptionLogger get() = exceptionLogger
    // Screens hand the failures they catch in an action to crash reporting under this name; it
    // defers to exceptionLogger, which the graph assigns after the container is built.
    @JvmField val storageFramework: ExceptionLogger = object : ExceptionLogger {
        override fun recordException(e: Throwable) = exceptionLogger.recordException(e)
    }

    /**
     * Called before reading the service registry: the registry comes from the graph, so a
     * container AppInitializer has not filled yet fails here with a clear message.
     */
    fun ensureInitialized() {
        check(this::serviceManagerProvider.isInitialized) { "AppContainer read before AppInitializer injected it" }
    }
}
