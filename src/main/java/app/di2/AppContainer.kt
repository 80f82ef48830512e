package app.di2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import com.google.android.gms.internal.ads.sr1
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesController
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import app.catalog.CatalogManager2
import app.catalog.CatalogRefresher
import app.catalog.DownloadedArticlesReader
import app.catalog.ServiceCatalogCleanup
import ek.HotspotController
import app.profile.UserProfileRepository
import gr.ArticlePreviewLayoutManager
import app.books.AccountProviders
import app.books.LibraryRepository
import app.books.ServiceStatusManager
import kc.DeviceInfo
import app.common.AlertDialogFactory
import app.common.AppContext
import app.common.ConnectivityReceiver
import app.common.MigrationRunner
import app.common.NetworkUtils
import app.common.OrderHelper
import app.common.ServiceReachability
import app.common.StorageReceiver
import app.common.StorageUtils
import kj.AccountManager
import kj.NewspaperProvider
import kj.PurchaseRepository
import kj.SubscriptionManager
import app.issue.DefaultUserProvider
import app.issue.UserProvider
import kq.AdvertisementViewBuilder
import li.SettingsHolder
import ll.DownloadedStorageController
import ma.AccountUtils
import analytics.Analytics2
import sharing.SharingController
import app.books2.DownloadPresenter
import evlenix.EventTracker
import articles.NavigationRouter
import oq.CacheController
import pk.LogTree
import pm.ActivityHelper
import pm.NavBarProvider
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
import app.ralnetia.Migration
import app.ralnetia.MigrationMode
import app.crashreporting.ExceptionLogger
import app.api.ApiRequest
import v0.HandlerHolder
import app.download.DownloadControl
import app.download.DownloadServiceClient
import wr.EventBus
import app.session3.ArticleResult
import app.session3.SubscriptionEvent
import app.search.SearchDatabase
import app.issues.BaseActivity

/**
 * Process-wide holder whose constructor installs logging, the crash handler, the storage and
 * network receivers and the server settings; getOrCreate keeps it to one instance.
 */
class AppContainer(context: Context) {
    @JvmField
    val tasks = ArrayList<Migration>()
    lateinit var userProviderRef: UserProvider
    lateinit var featureRef: dagger.Lazy<DeviceAuthorizationManager>
    lateinit var storageRef: dagger.Lazy<DownloadedStorageController>
    lateinit var pageProvider: dagger.Lazy<UserProfileRepository>
    lateinit var downloadControl: DownloadControl
    lateinit var eventRef: dagger.Lazy<ArticlePreviewLayoutManager>
    lateinit var settingsHolder: SettingsHolder
    lateinit var featureProvider: dagger.Lazy<SubscriptionManager>
    lateinit var sessionHolder: LibraryRepository
    lateinit var serviceStatusManager: ServiceStatusManager
    lateinit var sessionProviderRef: dagger.Lazy<AccountProviders>
    lateinit var templateProvider: dagger.Lazy<ServiceStore>
    lateinit var configRef: dagger.Lazy<AccountSession>
    lateinit var pushHolder: SharingController
    lateinit var linkRouterRef: dagger.Lazy<DeepLinkHandler>
    lateinit var appRefProvider: dagger.Lazy<ServiceReachability>
    lateinit var appConfigurationProvider: dagger.Lazy<AppConfiguration>
    lateinit var appContext: AppContext
    lateinit var userProvider: dagger.Lazy<ReadingEvents>
    lateinit var advertisementFramework: dagger.Lazy<AdvertisementViewBuilder>
    lateinit var networkProvider: dagger.Lazy<AlertDialogFactory>
    lateinit var appSettingsProvider: dagger.Lazy<AppSettings>
    lateinit var purchaseProvider: dagger.Lazy<PurchaseRepository>
    lateinit var navBarProviderRef: dagger.Lazy<NavBarProvider>
    lateinit var activityHelperProvider: dagger.Lazy<ActivityHelper>
    lateinit var newspaperProvider: dagger.Lazy<NewspaperProvider>
    lateinit var accountManagerProvider: dagger.Lazy<AccountManager>
    lateinit var readerProvider: dagger.Lazy<SearchDatabase>
    lateinit var articlesReaderProvider: dagger.Lazy<DownloadedArticlesReader>
    lateinit var analyticsProvider: dagger.Lazy<EventTracker>
    lateinit var analytics: Analytics2
    lateinit var exceptionLogger: ExceptionLogger
    lateinit var deepLinkRouter: NavigationRouter
    lateinit var customProfilesProvider: dagger.Lazy<CustomProfilesController>
    lateinit var hotspotControllerRef: dagger.Lazy<HotspotController>
    lateinit var generalInfoRef: GeneralInfo
    lateinit var serviceManagerProvider: dagger.Lazy<ServiceManager>
    lateinit var cacheController: CacheController
    /**
     * Stays the default extender until setWebLinkExtender replaces it.
     */
    var webLinkExtender: WebLinkExtender = sr1()
    /**
     * The constructor does not set this, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context


    init {
        val logTree = LogTree(context)
        timber.log.Timber.plant(logTree)
        // The previous default handler is captured before it is replaced and is then handed to the
        // forwarder.
        val exceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionForwarder(exceptionHandler))
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(ErrorHandler(1))
        val dataDir = context.packageName
        val dataDirParts = dataDir.split(".")
        val smart = context.resources.getBoolean(R.bool.smart_edition)
        val dataDirName: String
        // Smart editions use the third element of dataDirParts when there are more than two,
        // otherwise the last of the parts; all other builds use "PressReader".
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

        StorageUtils.appContext = context

        StorageUtils.storageReceiver = StorageReceiver()
        val filter = IntentFilter().apply {
            addAction("android.intent.action.MEDIA_MOUNTED")
            addAction("android.intent.action.MEDIA_UNMOUNTED")
            // Media mount broadcasts carry a file: URI, so without this scheme the filter would
            // match none of them.
            addDataScheme("file")
        }

        // A failed registration is logged under the DataStorage tag, and start-up continues.
        try {
            context.registerReceiver(StorageUtils.storageReceiver, filter)
        } catch (e: Exception) {
            val forest = timber.log.Timber.asTree()
            timber.log.Timber.tag("DataStorage")
            forest.d(e)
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
            timber.log.Timber.e(v2)
            try {
                fc.a_2.a(context)
            } catch (e: Exception) {
                val forest = timber.log.Timber.asTree()
                timber.log.Timber.tag("ProviderInstaller")
                forest.e(e)
            }
        }


        // Article results and subscription events are piped through observeOn(scheduler) and subscribe(...) into
        // the catalog handlers; the results are kept in CatalogManager2.disposables.
        val subscriptions = CatalogManager2.disposables
        val bus = EventBus.instance
        val articleResults = bus.listen(ArticleResult::class.java)
        val scheduler = io.reactivex.schedulers.Schedulers.computation()
        subscriptions.add(articleResults.observeOn(scheduler).subscribe(CatalogRefresher()))
        subscriptions.add(bus.listen(SubscriptionEvent::class.java).observeOn(scheduler).subscribe(ServiceCatalogCleanup()))
    }


    companion object {
        /**
         * A context-bearing object is held in a static field, hence the lint suppression.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: AppContainer? = null

        @Synchronized
        fun getInstance(): AppContainer? {
            return instance
        }

        /**
         * Synchronized so that concurrent first calls create only one container; the context is
         * used only on the first call.
         */
        @Synchronized
        fun getOrCreate(context: Context): AppContainer? {
            if (instance == null) {
                instance = AppContainer(context)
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
        tasks.add(GetMyNewspapersMigration(MigrationMode.Merge))
        MigrationRunner.run(instance)
    }

    /**
     * Returns the live list, not a copy, so later additions are visible to callers.
     */
    fun getTasks(): List<Migration> {
        return tasks
    }

    fun getSettings(): Analytics2 {
        return analytics
    }

    /**
     * The provider is consulted on every call; calling this before injection throws, since the
     * field is lateinit.
     */
    fun getAppConfiguration(): AppConfiguration {
        return appConfigurationProvider.get()
    }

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

    fun getHotspotController(): HotspotController {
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

    fun getAccountProvider(): NewspaperProvider {
        return newspaperProvider.get()
    }

    /**
     * Resolves fresh values on each call, but customProfilesProvider is passed as the provider
     * itself.
     */
    fun createActivityRouter(activity: Activity): OrderHelper {
        return OrderHelper(activity, getAccountProvider(), hotspotControllerRef.get(), appConfigurationProvider.get(),
            userProvider.get(), navBarProviderRef.get(), networkProvider.get(), analytics, customProfilesProvider, this.getSessionProvider(), serviceStatusManager)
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
}
