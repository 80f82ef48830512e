/*
 * Builds and wires the application's object graph. A Builder collects nine module objects, creates
 * defaults for the seven that need no arguments, and passes all nine to AppComponentImpl.
 * AppComponentImpl's init block creates every binding once, in dependency order, mostly as
 * factories wrapped by DoubleCheck.provider and kept in fields. The CoreComponent methods then do
 * one of three things: return a binding by calling get() on one of those fields, build a fresh
 * object from several of them, or fill the public fields of a caller-supplied view, feed, handler
 * or service. The only state these methods share is the set of provider and factory fields
 * assigned in init.
 */
package `in`

import app.catalog.DownloadedArticlesReader
import app.catalog.DownloadedArticlesReaderFactory
import app.catalog.JsonStorageFactory
import app.catalog.PreferenceStore
import app.catalog.PreferenceStoreFactory
import android.content.Context
import app.providers.AccessMapper
import app.providers.AccessMapperFactory
import app.providers.IssueListMapper
import app.providers.IssueListMapperFactory
import app.providers.IssueMapper
import app.providers.IssueMapperFactory
import app.providers.IssueStatusMapper
import app.providers.IssueStatusMapperFactory
import app.providers.XmlNodeToGetIssuesMapper
import app.providers.XmlNodeToIssueAccessStatusMapper
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesFactory
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesProvider
import com.evsanor.pressreader.android.deeplinking.DeepLinkProcessor
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import app.trial.IssueAccessViewModel
import dl.ApiClient
import ek.AccountController
import ek.AccountControllerFactory
import app.profile.AccessRepository
import app.profile.AccessRepositoryFactory
import app.profile.DqRepository
import app.profile.IssuesRepository
import app.profile.IssuesRepositoryFactory
import f0.Rect2
import fk.LinkParser
import app.billing.ConnectionMonitor
import app.billing.ModuleProviderFactory
import gr.FeedController
import gr.FeedRepository
import app.articledetails.SmartPopupWindow
import app.homefeed2.CatalogFeed
import app.homefeed2.CollectionFeed
import app.homefeed2.ProfileFeed
import app.homefeed2.SearchFeed
import app.homefeed2.TopicFeed
import j4.AnalyticsModule
import java.util.ArrayList
import java.util.Collections
import app.books.LibraryManager
import app.books.LibraryManagerFactory
import app.books.LibraryRepository
import app.books.LibraryRepositoryFactory
import app.books.ReadingPreferences
import app.books.ServiceStatusManager
import js.LinkActivity
import app.common.AccountWatcher
import app.common.DeviceInfo
import app.common.DeviceInfoFactory
import app.common.NetworkService
import app.common.ProfileManager
import app.common.ProfileManagerFactory
import app.common.ServiceManagerFactory
import app.common.ServiceReachability
import app.common.ServiceRegistry
import app.common.ServiceRegistryFactory
import kj.DownloadQueue
import kj.DownloadQueueFactory
import kj.DownloadScheduler
import kj.DownloadSchedulerFactory
import kj.DownloadSource
import kj.NewspaperProvider
import kj.NewspaperProviderFactory
import kj.NewspaperRepository
import kj.NewspaperRepositoryFactory
import kq.AdvertisementViewBuilder
import kv.DoubleCheck
import kv.Provider
import kv.SetFactory
import li.LibraryState
import li.LibraryStateFactory
import ll.StorageManager
import ll.StorageManagerFactory
import analytics.AccountPluginFactory
import analytics.PluginRegistry
import analytics.PluginRegistryFactory
import sharing.SharingController
import sharing.SharingControllerFactory
import nj.TrialEligibilityRepositoryFactory
import od.NetworkModule
import evlenix.ProfileStateObserver
import evlenix.ProfileStateObserverFactory
import articles.ArticleFilter
import articles.ArticleFilterFactory
import articles.ArticleListManager
import articles.ArticleListManagerFactory
import oq.ArticleEvents
import oq.ArticleEventsFactory
import oq.CommentsRepository
import oq.CommentsRepositoryFactory
import oq.FeedActions
import oq.FeedActionsFactory
import or.ArticleShareHandler
import or.ArticleToolbarHandler
import pa.FeedModule
import pm.PaymentManager
import pm.PaymentService
import app.issue.parse.Navigator
import app.issue.parse.NavigatorFactory
import app.account.ops.AuthorizationService
import app.account.ops.DeviceAuthorizationManager
import app.account.ops.DeviceAuthorizationManagerFactory
import app.di.providers.AccountManager
import app.di.providers.AccountManagerFactory
import app.di.providers.AccountSession
import app.di.providers.AccountSessionFactory
import app.di.providers.AppConfiguration
import app.di.providers.AppConfigurationFactory
import app.di.providers.AppSettings
import app.di.providers.AppSettingsFactory
import app.di.providers.GeneralInfo
import app.di.providers.GeneralInfoFactory
import app.di.providers.LocalStoreFactory
import sm.ServerConfiguration
import app.crashreporting.AnalyticsConfig
import app.crashreporting.AnalyticsConfigFactory
import app.crashreporting.AnalyticsTracker
import app.deeplink.DeepLinkRouterFactory
import app.api.AlternateFeedRepositoryFactory
import app.api.ProfileProvider
import app.api.ProfileProviderFactory
import app.api.ProfileStateFactory
import app.api.TrialEligibilityRepository
import um.RequestHelper
import um.RequestSettings
import v1.Preconditions
import vk.ApiService
import vo.NotificationService
import app.di.factories.AccessDataSource
import app.di.factories.AccessDataSourceFactory
import app.di.factories.DqDataSource
import app.di.factories.IssuesDataSource
import app.di.factories.IssuesDataSourceFactory
import app.di2.AdvertisementFrameworks
import app.di2.AdvertisementViewBuilderFactory
import app.di2.AnalyticsTrackerFactory
import app.di2.AppServices
import app.di2.CacheModule
import app.di2.CachePolicyFactory
import app.di2.ConfigModule
import app.di2.ContextHolder
import app.di2.CoreComponent
import app.di2.DownloadSourceFactory
import app.di2.FeedRepositoryFactory
import app.di2.IndexedModuleFactory
import app.di2.MediaLoaderFactory
import app.di2.NetworkServiceFactory
import app.di2.NotificationServiceFactory
import app.di2.PluginSetFactory
import app.di2.PressModule
import app.di2.ProvideContextFactory
import app.di2.RequestHelperFactory
import app.di2.ServerConfigurationFactory
import app.di2.ServiceReachabilityFactory
import app.di2.ServiceStatusManagerFactory
import app.factory.DataMapper
import app.factory.DataMapperFactory
import app.factory.ModelMapper
import app.factory.ModelMapperFactory
import app.search.MediaLoader
import yk.ApiClientFactory
import yk.ApiServiceFactory

/**
 * Holds no state of its own. It only groups the Builder and the AppComponentImpl it produces.
 */
class AppComponent {

    companion object {
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }
    }

    class Builder {
        /**
         * Required. build() has no default for it, and every Context in the graph comes from it,
         * either through ProvideContextFactory or through contextHolder.
         */
        @JvmField var appModule: ContextHolder? = null
        @JvmField var configModule: ConfigModule? = null
        /**
         * Optional. build() substitutes a new Rect2 when it is left null, and the component passes
         * it to TrialEligibilityRepositoryFactory.
         */
        @JvmField var generalInfoModule: Rect2? = null
        /**
         * Only the PaymentManager and PaymentService factories in init receive this module.
         */
        @JvmField var analyticsModule: AnalyticsModule? = null
        /**
         * Required, with no default. advertisementViewBuilder() later reads its primary and
         * secondary view builders.
         */
        @JvmField var appConfigModule: AdvertisementFrameworks? = null
        /**
         * Optional. When it is null, build() creates a new CacheModule, which ends up only in
         * CachePolicyFactory.
         */
        @JvmField var cacheModule: CacheModule? = null
        /**
         * The feed, press and network modules each reach a few factories in init. The feed module
         * goes to both FeedRepository bindings. The press module goes to reachability,
         * notification and network service. The network module goes to the Gson, ApiClient and
         * ApiService bindings.
         */
        @JvmField var feedModule: FeedModule? = null
        @JvmField var pressModule: PressModule? = null
        @JvmField var networkModule: NetworkModule? = null

        fun setAppModule(appModule: ContextHolder) {
            this.appModule = appModule
        }

        fun setAppConfigModule(appConfigModule: AdvertisementFrameworks) {
            this.appConfigModule = appConfigModule
        }

        fun setCacheModule(cacheModule: CacheModule) {
            this.cacheModule = cacheModule
        }

        /**
         * Fills in defaults, then creates the component. Example: a caller that sets only
         * appModule and appConfigModule gets fresh ConfigModule, Rect2, AnalyticsModule,
         * CacheModule, FeedModule, PressModule and NetworkModule instances. Each ?: replaces only
         * null, so a module the caller already assigned is kept. The defaults are written back
         * into the Builder, so a second build() on the same Builder reuses those same module
         * objects.
         */
        fun build(): AppComponentImpl {
            // Checked before anything else because this module has no default. Even if the check
            // let a null through, the !! in the constructor call would still throw
            // NullPointerException.
            Preconditions.checkBuilderRequirement(ContextHolder::class.java, appModule)

            configModule = configModule ?: ConfigModule()

            generalInfoModule = generalInfoModule ?: Rect2()

            analyticsModule = analyticsModule ?: AnalyticsModule()

            // Same requirement check as appModule, since appConfigModule also has no fallback.
            Preconditions.checkBuilderRequirement(AdvertisementFrameworks::class.java, appConfigModule)

            cacheModule = cacheModule ?: CacheModule()

            feedModule = feedModule ?: FeedModule()
            pressModule = pressModule ?: PressModule()
            networkModule = networkModule ?: NetworkModule()

            // By this point two modules have passed their checks and seven have been defaulted, so
            // each !! only asserts what the lines above already ensured.
            return AppComponentImpl(
                appModule!!,
                configModule!!,
                generalInfoModule!!,
                analyticsModule!!,
                appConfigModule!!,
                cacheModule!!,
                feedModule!!,
                pressModule!!,
                networkModule!!,
            )
        }
    }

    /**
     * Receives the modules as plain constructor parameters, not properties. Only contextHolder,
     * advertisementFrameworks, generalInfoModule and configModule keep a module after init. The
     * other modules are captured solely by the factories built there.
     */
    class AppComponentImpl(
        appModule: ContextHolder,
        configModule: ConfigModule,
        generalInfoModule: Rect2,
        analyticsModule: AnalyticsModule,
        appConfigModule: AdvertisementFrameworks,
        cacheModule: CacheModule,
        feedModule: FeedModule,
        pressModule: PressModule,
        networkModule: NetworkModule
    ) : CoreComponent {

        /**
         * Read directly by context(), dqRepository, injectArticleDetailsView and
         * injectAppServices. Each of them passes the context through
         * Preconditions.checkNotNullFromProvides before using it.
         */
        val contextHolder: ContextHolder
        /**
         * advertisementViewBuilder() reads its primaryViewBuilder or secondaryViewBuilder on every
         * call.
         */
        val advertisementFrameworks: AdvertisementFrameworks
        val generalInfoModule: Rect2
        val configModule: ConfigModule
        val contextFactory: ProvideContextFactory
        /**
         * Fields typed Provider hold DoubleCheck.provider wrappers. The plain factory fields are
         * kept unwrapped so they can feed other factories or DoubleCheck.lazy. These are
         * contextFactory, pluginSetFactory, cachePolicyFactory, localStoreFactory,
         * libraryRepositoryFactory, profileStateFactory, advertisementViewBuilderFactory,
         * deepLinkRouterFactory and trialEligibilityRepositoryFactory.
         */
        val appConfigurationProvider: Provider<AppConfiguration>
        val generalInfoProvider: Provider<GeneralInfo>
        val appSettingsProvider: Provider<AppSettings>
        val serviceRegistryProvider: Provider<ServiceRegistry>
        val dataMapperProvider: Provider<DataMapper>
        val serviceManagerProvider: Provider<ServiceManager>
        val gsonProvider: Provider<Gson>
        val preferenceStoreProvider: Provider<PreferenceStore>
        val newspaperProviderProvider: Provider<NewspaperProvider>
        val newspaperRepositoryProvider: Provider<NewspaperRepository>
        val profileProviderProvider: Provider<ProfileProvider>
        val profileManagerProvider: Provider<ProfileManager>
        val libraryManagerProvider: Provider<LibraryManager>
        val paymentManagerProvider: Provider<PaymentManager>
        val paymentServiceProvider: Provider<PaymentService>
        val deviceAuthorizationManagerProvider: Provider<DeviceAuthorizationManager>
        val deviceInfoProvider: Provider<DeviceInfo>
        val accountSessionProvider: Provider<AccountSession>
        val accountControllerProvider: Provider<AccountController>
        val pluginSetFactory: PluginSetFactory
        val pluginRegistryProvider: Provider<PluginRegistry>
        val articleFilterProvider: Provider<ArticleFilter>
        val requestSettingsProvider: Provider<RequestSettings>
        val storageManagerProvider: Provider<StorageManager>
        val serviceReachabilityProvider: Provider<ServiceReachability>
        val notificationServiceProvider: Provider<NotificationService>
        val networkServiceProvider: Provider<NetworkService>
        val mediaLoaderProvider: Provider<MediaLoader>
        val analyticsConfigProvider: Provider<AnalyticsConfig>
        val analyticsTrackerProvider: Provider<AnalyticsTracker>
        val serviceStatusManagerProvider: Provider<ServiceStatusManager>
        val serverConfigurationProvider: Provider<ServerConfiguration>
        val requestHelperProvider: Provider<RequestHelper>
        val libraryStateProvider: Provider<LibraryState>
        val cachePolicyFactory: CachePolicyFactory
        val sharingControllerProvider: Provider<SharingController>
        val localStoreFactory: LocalStoreFactory
        val apiClientProvider: Provider<ApiClient>
        val apiServiceProvider: Provider<ApiService>
        val libraryRepositoryFactory: LibraryRepositoryFactory
        val libraryRepositoryProvider: Provider<LibraryRepository>
        val navigatorProvider: Provider<Navigator>
        val connectionMonitorProvider: Provider<ConnectionMonitor>
        /**
         * Two separate FeedRepository bindings are built from the same feedModule and context.
         * feedRepository() returns this one. Every feed injection and injectAppServices use
         * alternateFeedRepositoryProvider instead.
         */
        val feedRepositoryProvider: Provider<FeedRepository>
        val alternateFeedRepositoryProvider: Provider<FeedRepository>
        val profileStateFactory: ProfileStateFactory
        val profileStateObserverProvider: Provider<ProfileStateObserver>
        val articleListManagerProvider: Provider<ArticleListManager>
        val articleEventsProvider: Provider<ArticleEvents>
        val commentsRepositoryProvider: Provider<CommentsRepository>
        val feedActionsProvider: Provider<FeedActions>
        val advertisementViewBuilderFactory: AdvertisementViewBuilderFactory
        val downloadQueueProvider: Provider<DownloadQueue>
        val downloadSchedulerProvider: Provider<DownloadScheduler>
        val downloadSourceProvider: Provider<DownloadSource>
        val downloadedArticlesReaderProvider: Provider<DownloadedArticlesReader>
        val customProfilesProviderProvider: Provider<CustomProfilesProvider>
        val issuesDataSourceProvider: Provider<IssuesDataSource>
        val modelMapperProvider: Provider<ModelMapper>
        val issueListMapperProvider: Provider<IssueListMapper>
        val issueMapperProvider: Provider<IssueMapper>
        val issueStatusMapperProvider: Provider<IssueStatusMapper>
        val issuesRepositoryProvider: Provider<IssuesRepository>
        val accountManagerProvider: Provider<AccountManager>
        val deepLinkRouterFactory: DeepLinkRouterFactory
        val accessDataSourceProvider: Provider<AccessDataSource>
        val trialEligibilityRepositoryFactory: TrialEligibilityRepositoryFactory
        val accessMapperProvider: Provider<AccessMapper>
        val accessRepositoryProvider: Provider<AccessRepository>

        /**
         * Bindings are created in dependency order: each factory receives providers assigned on
         * earlier lines. The compiler rejects reading a val before it is assigned, so moving a
         * line above one of its inputs breaks the build. None of the get() calls in this class run
         * during init; only factories and wrappers are created here.
         */
        init {
            this.contextHolder = appModule
            this.advertisementFrameworks = appConfigModule
            this.generalInfoModule = generalInfoModule
            this.configModule = configModule
            // Most factories that need a context receive this factory. Several others take
            // appModule itself, for example IndexedModuleFactory, PluginSetFactory,
            // MediaLoaderFactory, AnalyticsTrackerFactory and ServerConfigurationFactory.
            contextFactory = ProvideContextFactory(appModule)
            // AppConfiguration and GeneralInfo depend only on the context, so they are created
            // first. AppSettings and ServiceRegistry are then built on top of them.
            appConfigurationProvider = DoubleCheck.provider(AppConfigurationFactory(contextFactory))
            generalInfoProvider = DoubleCheck.provider(GeneralInfoFactory(contextFactory))
            appSettingsProvider = DoubleCheck.provider(AppSettingsFactory(contextFactory, appConfigurationProvider, generalInfoProvider))
            serviceRegistryProvider = DoubleCheck.provider(ServiceRegistryFactory(contextFactory, appSettingsProvider, generalInfoProvider, appConfigurationProvider))
            // Bindings whose factories take no inputs use the factory's InstanceHolder.INSTANCE
            // instead of constructing a new factory.
            dataMapperProvider = DoubleCheck.provider(DataMapperFactory.InstanceHolder.INSTANCE)
            // ServiceManager feeds the newspaper, profile, library, payment, device authorization,
            // account session, storage, comments and navigator bindings, so it is created before
            // all of them.
            serviceManagerProvider = DoubleCheck.provider(ServiceManagerFactory(contextFactory, serviceRegistryProvider, generalInfoProvider, appConfigurationProvider, dataMapperProvider))
            // The Gson binding comes from CustomProfilesFactory given the integer 1 and
            // networkModule. The same class, given 0 and contextFactory, produces
            // customProfilesProviderProvider further down, so the two uses differ in both
            // arguments.
            gsonProvider = DoubleCheck.provider(CustomProfilesFactory(1, networkModule))
            // Kept as a local and left unwrapped because its only consumer is
            // PreferenceStoreFactory.
            val jsonStorageFactory = JsonStorageFactory(contextFactory, gsonProvider)
            preferenceStoreProvider = DoubleCheck.provider(PreferenceStoreFactory(jsonStorageFactory))
            newspaperProviderProvider = DoubleCheck.provider(NewspaperProviderFactory(serviceRegistryProvider))
            newspaperRepositoryProvider = DoubleCheck.provider(NewspaperRepositoryFactory(serviceManagerProvider, preferenceStoreProvider, appConfigurationProvider, newspaperProviderProvider))
            profileProviderProvider = DoubleCheck.provider(ProfileProviderFactory(appConfigurationProvider))
            // ProfileManager combines the configuration-based profile provider with
            // ServiceManager. PaymentManager, AccountController, ArticleListManager,
            // LibraryRepository and ProfileStateFactory all depend on it.
            profileManagerProvider = DoubleCheck.provider(ProfileManagerFactory(profileProviderProvider, serviceManagerProvider))
            libraryManagerProvider = DoubleCheck.provider(LibraryManagerFactory(contextFactory, serviceManagerProvider))
            // PaymentManager needs the newspaper repository, profile manager and library manager,
            // which is why those are assigned just above. PaymentService is then built from
            // PaymentManager.
            paymentManagerProvider = DoubleCheck.provider(PaymentManagerFactory(analyticsModule, contextFactory, appConfigurationProvider, serviceManagerProvider, newspaperRepositoryProvider, profileManagerProvider, libraryManagerProvider))
            paymentServiceProvider = DoubleCheck.provider(PaymentServiceFactory(analyticsModule, appConfigurationProvider, paymentManagerProvider))
            // A local factory built from appModule, passed only to
            // DeviceAuthorizationManagerFactory.
            val indexedModuleFactory = IndexedModuleFactory(0, appModule)
            deviceAuthorizationManagerProvider = DoubleCheck.provider(DeviceAuthorizationManagerFactory(appSettingsProvider, generalInfoProvider, serviceManagerProvider, indexedModuleFactory))
            deviceInfoProvider = DoubleCheck.provider(DeviceInfoFactory.InstanceHolder.INSTANCE)
            accountSessionProvider = DoubleCheck.provider(AccountSessionFactory(contextFactory, serviceManagerProvider))
            // AccountController gathers the profile, configuration, settings, device info and
            // session bindings. It in turn backs the account plugin factory that goes into the
            // plugin set.
            accountControllerProvider = DoubleCheck.provider(AccountControllerFactory(contextFactory, profileManagerProvider, appConfigurationProvider, appSettingsProvider, deviceInfoProvider, accountSessionProvider))
            val accountPluginFactory = AccountPluginFactory(accountControllerProvider)
            // PluginSetFactory receives appModule together with the account plugin factory.
            pluginSetFactory = PluginSetFactory(appModule, accountPluginFactory)
            // The plugin registry receives a set built from the module's contributed collection
            val initialCapacity = SetFactory.initialCapacity
            // No individual providers are contributed, so this list stays empty and everything
            // arrives through the collection list.
            val individualProviders = Collections.emptyList<Any?>()
            // The capacity of 1 matches the single factory added on the next line.
            val collectionProviders = ArrayList<Any?>(1)
            collectionProviders.add(pluginSetFactory)
            val setFactory = SetFactory(individualProviders, collectionProviders)
            // PluginRegistry is shared by ArticleFilter, SharingController, injectAccountWatcher,
            // injectAppServices and the pluginRegistry() accessor.
            pluginRegistryProvider = DoubleCheck.provider(PluginRegistryFactory(setFactory))
            articleFilterProvider = DoubleCheck.provider(ArticleFilterFactory(appConfigurationProvider, appSettingsProvider, pluginRegistryProvider, 0))
            // ModuleProviderFactory is used twice with different arguments. Here it gets appModule
            // and contextFactory and yields RequestSettings. Further down it gets contextFactory,
            // serviceStatusManagerProvider and 0 and yields ConnectionMonitor.
            requestSettingsProvider = DoubleCheck.provider(ModuleProviderFactory(appModule, contextFactory))
            storageManagerProvider = DoubleCheck.provider(StorageManagerFactory(contextFactory, generalInfoProvider, serviceManagerProvider))
            // pressModule supplies three bindings, and each of them gets only the context factory
            // besides the module.
            serviceReachabilityProvider = DoubleCheck.provider(ServiceReachabilityFactory(pressModule, contextFactory))
            notificationServiceProvider = DoubleCheck.provider(NotificationServiceFactory(pressModule, contextFactory))
            networkServiceProvider = DoubleCheck.provider(NetworkServiceFactory(pressModule, contextFactory))
            mediaLoaderProvider = DoubleCheck.provider(MediaLoaderFactory(appModule, serviceRegistryProvider))
            analyticsConfigProvider = DoubleCheck.provider(AnalyticsConfigFactory(appConfigurationProvider))
            analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory(appModule, analyticsConfigProvider))
            serviceStatusManagerProvider = DoubleCheck.provider(ServiceStatusManagerFactory(appModule, contextFactory, serviceManagerProvider))
            // ServerConfiguration is assigned before RequestHelper because RequestHelperFactory
            // reads it along with requestSettingsProvider.
            serverConfigurationProvider = DoubleCheck.provider(ServerConfigurationFactory(appModule))
            requestHelperProvider = DoubleCheck.provider(RequestHelperFactory(appModule, contextFactory, serverConfigurationProvider, requestSettingsProvider))
            libraryStateProvider = DoubleCheck.provider(LibraryStateFactory(contextFactory, appConfigurationProvider, serviceManagerProvider))
            cachePolicyFactory = CachePolicyFactory(cacheModule, appConfigurationProvider)
            sharingControllerProvider = DoubleCheck.provider(SharingControllerFactory(cachePolicyFactory, newspaperRepositoryProvider, pluginRegistryProvider))
            localStoreFactory = LocalStoreFactory(contextFactory)
            // The API client reuses the Gson binding created near the top. ApiService is then
            // built from the client, and LibraryRepository combines it with the local store,
            // ServiceManager and ProfileManager.
            apiClientProvider = DoubleCheck.provider(ApiClientFactory(networkModule, contextFactory, generalInfoProvider, gsonProvider))
            apiServiceProvider = DoubleCheck.provider(ApiServiceFactory(networkModule, apiClientProvider))
            libraryRepositoryFactory = LibraryRepositoryFactory(localStoreFactory, apiServiceProvider, serviceManagerProvider, profileManagerProvider)
            // The same factory object stays in libraryRepositoryFactory and is also wrapped here.
            libraryRepositoryProvider = DoubleCheck.provider(libraryRepositoryFactory)
            navigatorProvider = DoubleCheck.provider(NavigatorFactory(serviceManagerProvider))
            connectionMonitorProvider = DoubleCheck.provider(ModuleProviderFactory(contextFactory, serviceStatusManagerProvider, 0))
            feedRepositoryProvider = DoubleCheck.provider(FeedRepositoryFactory(feedModule, contextFactory))
            alternateFeedRepositoryProvider = DoubleCheck.provider(AlternateFeedRepositoryFactory(feedModule, contextFactory))
            profileStateFactory = ProfileStateFactory(profileManagerProvider)
            profileStateObserverProvider = DoubleCheck.provider(ProfileStateObserverFactory(profileStateFactory))
            articleListManagerProvider = DoubleCheck.provider(ArticleListManagerFactory(profileManagerProvider, accountControllerProvider, appConfigurationProvider, articleFilterProvider))
            articleEventsProvider = DoubleCheck.provider(ArticleEventsFactory.InstanceHolder.INSTANCE)
            commentsRepositoryProvider = DoubleCheck.provider(CommentsRepositoryFactory(serviceManagerProvider))
            feedActionsProvider = DoubleCheck.provider(FeedActionsFactory.InstanceHolder.INSTANCE)
            // Left unwrapped on purpose: injectAppServices hands this factory straight to
            // DoubleCheck.lazy.
            advertisementViewBuilderFactory = AdvertisementViewBuilderFactory(appConfigModule, appConfigurationProvider)
            downloadQueueProvider = DoubleCheck.provider(DownloadQueueFactory.InstanceHolder.INSTANCE)
            downloadSchedulerProvider = DoubleCheck.provider(DownloadSchedulerFactory.InstanceHolder.INSTANCE)
            downloadSourceProvider = DoubleCheck.provider(DownloadSourceFactory(appModule, serviceRegistryProvider))
            downloadedArticlesReaderProvider = DoubleCheck.provider(DownloadedArticlesReaderFactory(downloadSourceProvider))
            customProfilesProviderProvider = DoubleCheck.provider(CustomProfilesFactory(0, contextFactory))
            // The issues chain starts here. The data source uses the request helper and server
            // configuration, four mappers come from their InstanceHolder factories, and
            // IssuesRepository then combines all five.
            issuesDataSourceProvider = DoubleCheck.provider(IssuesDataSourceFactory(requestHelperProvider, serverConfigurationProvider))
            modelMapperProvider = DoubleCheck.provider(ModelMapperFactory.InstanceHolder.INSTANCE)
            issueListMapperProvider = DoubleCheck.provider(IssueListMapperFactory.InstanceHolder.INSTANCE)
            issueMapperProvider = DoubleCheck.provider(IssueMapperFactory.InstanceHolder.INSTANCE)
            issueStatusMapperProvider = DoubleCheck.provider(IssueStatusMapperFactory.InstanceHolder.INSTANCE)
            issuesRepositoryProvider = DoubleCheck.provider(IssuesRepositoryFactory(issuesDataSourceProvider, modelMapperProvider, issueListMapperProvider, issueMapperProvider, issueStatusMapperProvider))
            accountManagerProvider = DoubleCheck.provider(AccountManagerFactory(contextFactory, appConfigurationProvider, accountSessionProvider))
            // Kept as a plain factory for injectAppServices. injectLinkActivity builds its
            // DeepLinkProcessor directly from the same three bindings instead of using this
            // factory.
            deepLinkRouterFactory = DeepLinkRouterFactory(appConfigurationProvider, navigatorProvider, serviceReachabilityProvider)
            accessDataSourceProvider = DoubleCheck.provider(AccessDataSourceFactory(requestHelperProvider))
            // Built from generalInfoModule and serviceManagerProvider and consumed only by
            // AccessRepositoryFactory. trialEligibilityRepository() does not use it.
            trialEligibilityRepositoryFactory = TrialEligibilityRepositoryFactory(generalInfoModule, serviceManagerProvider)
            accessMapperProvider = DoubleCheck.provider(AccessMapperFactory.InstanceHolder.INSTANCE)
            accessRepositoryProvider = DoubleCheck.provider(AccessRepositoryFactory(accessDataSourceProvider, dataMapperProvider, trialEligibilityRepositoryFactory, accessMapperProvider, appConfigurationProvider))
        }

        /**
         * Like the catalog, collection, search and topic injections, this sets only
         * feedRepository, and it uses the alternate binding.
         */
        override fun injectProfileFeed(feed: ProfileFeed) {
            feed.feedRepository = alternateFeedRepositoryProvider.get()
        }

        override fun appConfiguration(): AppConfiguration {
            return appConfigurationProvider.get()
        }

        override fun networkService(): NetworkService {
            return networkServiceProvider.get()
        }

        override fun accountController(): AccountController {
            return accountControllerProvider.get()
        }

        /**
         * Unlike the provider-backed accessors, this builds a new DqDataSource and two new XML
         * mappers on every call, so each caller receives a distinct DqRepository. The context is
         * null-checked before the data source is constructed. Configuration, general info and
         * request helper come from the shared providers.
         */
        override fun dqRepository(): DqRepository {
            val appConfiguration = appConfigurationProvider.get()
            val context = contextHolder.context
            Preconditions.checkNotNullFromProvides(context)
            val generalInfo = generalInfoProvider.get()
            val requestHelper = requestHelperProvider.get()
            val dqDataSource = DqDataSource(appConfiguration, requestHelper, generalInfo, context)
            val xmlNodeToGetIssuesMapper = XmlNodeToGetIssuesMapper()
            val xmlNodeToIssueAccessStatusMapper = XmlNodeToIssueAccessStatusMapper()
            return DqRepository(dqDataSource, xmlNodeToGetIssuesMapper, xmlNodeToIssueAccessStatusMapper)
        }

        /**
         * Sets the watcher's settings and plugin registry from the same providers the rest of the
         * graph uses.
         */
        override fun injectAccountWatcher(watcher: AccountWatcher) {
            watcher.appSettings = appSettingsProvider.get()
            watcher.pluginRegistry = pluginRegistryProvider.get()
        }

        /**
         * Passes the holder's context through checkNotNullFromProvides before returning it, the
         * same check applied wherever this class reads contextHolder.context.
         */
        override fun context(): Context {
            val context = contextHolder.context
            Preconditions.checkNotNullFromProvides(context)
            return context
        }

        override fun serverConfiguration(): ServerConfiguration {
            return serverConfigurationProvider.get()
        }

        /**
         * Calls trialEligibilityRepository() rather than a provider, so every view model gets a
         * newly constructed trial repository. The access and issues repositories come from
         * providers.
         */
        override fun injectIssueAccessViewModel(viewModel: IssueAccessViewModel) {
            viewModel.trialEligibilityRepository = trialEligibilityRepository()
            viewModel.accessRepository = accessRepositoryProvider.get()
            viewModel.issuesRepository = issuesRepositoryProvider.get()
        }

        override fun appSettings(): AppSettings {
            return appSettingsProvider.get()
        }

        override fun injectArticleToolbarHandler(handler: ArticleToolbarHandler) {
            handler.articleEvents = articleEventsProvider.get()
        }

        override fun generalInfo(): GeneralInfo {
            return generalInfoProvider.get()
        }

        override fun storageManager(): StorageManager {
            return storageManagerProvider.get()
        }

        override fun serviceStatusManager(): ServiceStatusManager {
            return serviceStatusManagerProvider.get()
        }

        override fun newspaperRepository(): NewspaperRepository {
            return newspaperRepositoryProvider.get()
        }

        override fun injectAddCommentView(view: AddCommentView) {
            view.commentsRepository = commentsRepositoryProvider.get()
        }

        override fun articleFilter(): ArticleFilter {
            return articleFilterProvider.get()
        }

        /**
         * ArticleToolsBlock takes four bindings. The toolbar handler, share handler and popup
         * window receive articleEvents from this same provider.
         */
        override fun injectArticleToolsBlock(block: ArticleToolsBlock) {
            block.articleEvents = articleEventsProvider.get()
            block.appConfiguration = appConfigurationProvider.get()
            block.appSettings = appSettingsProvider.get()
            block.serviceManager = serviceManagerProvider.get()
        }

        override fun serviceRegistry(): ServiceRegistry {
            return serviceRegistryProvider.get()
        }

        override fun requestHelper(): RequestHelper {
            return requestHelperProvider.get()
        }

        override fun serviceManager(): ServiceManager {
            return serviceManagerProvider.get()
        }

        override fun notificationService(): NotificationService {
            return notificationServiceProvider.get()
        }

        /**
         * Constructs a new repository on each call from the ServiceManager binding alone. The
         * access repository takes a separate path through trialEligibilityRepositoryFactory.
         */
        override fun trialEligibilityRepository(): TrialEligibilityRepository {
            val serviceManager = serviceManagerProvider.get()
            return TrialEligibilityRepository(serviceManager)
        }

        override fun injectFeedController(controller: FeedController) {
            controller.feedActions = feedActionsProvider.get()
        }

        override fun deviceAuthorizationManager(): DeviceAuthorizationManager {
            return deviceAuthorizationManagerProvider.get()
        }

        override fun serviceReachability(): ServiceReachability {
            return serviceReachabilityProvider.get()
        }

        override fun injectCollectionFeed(feed: CollectionFeed) {
            feed.feedRepository = alternateFeedRepositoryProvider.get()
        }

        override fun navigator(): Navigator {
            return navigatorProvider.get()
        }

        override fun injectArticleShareHandler(handler: ArticleShareHandler) {
            handler.articleEvents = articleEventsProvider.get()
        }

        override fun requestSettings(): RequestSettings {
            return requestSettingsProvider.get()
        }

        /**
         * Creates a new DeepLinkProcessor and a new LinkParser on every injection. Only the
         * configuration, navigator and reachability inputs come from providers.
         */
        override fun injectLinkActivity(activity: LinkActivity) {
            activity.deepLinkProcessor = DeepLinkProcessor(appConfigurationProvider.get(), navigatorProvider.get(), serviceReachabilityProvider.get(), LinkParser())
        }

        /**
         * Mixes provider bindings with two objects built here: the advertisement builder chosen by
         * advertisementViewBuilder(), and a new ReadingPreferences made from the null-checked
         * context.
         */
        override fun injectArticleDetailsView(view: ArticleDetailsView) {
            view.advertisementViewBuilder = advertisementViewBuilder()
            view.connectionMonitor = connectionMonitorProvider.get()
            val context = contextHolder.context
            Preconditions.checkNotNullFromProvides(context)
            view.readingPreferences = ReadingPreferences(context)
            view.serviceStatusManager = serviceStatusManagerProvider.get()
            view.profileStateObserver = profileStateObserverProvider.get()
            view.libraryState = libraryStateProvider.get()
            view.articleListManager = articleListManagerProvider.get()
        }

        override fun pluginRegistry(): PluginRegistry {
            return pluginRegistryProvider.get()
        }

        override fun libraryState(): LibraryState {
            return libraryStateProvider.get()
        }

        /**
         * The result is not cached. The configuration is fetched and its adsSettings.useSecondary
         * flag read on every call. A true flag returns the frameworks' secondaryViewBuilder and
         * false returns primaryViewBuilder, so successive calls follow whatever that flag holds at
         * the time.
         */
        override fun advertisementViewBuilder(): AdvertisementViewBuilder {
            val appConfiguration = appConfigurationProvider.get()
            val frameworks = advertisementFrameworks
            // The configuration decides which of the two builders is served
            val builder = if (appConfiguration.adsSettings.useSecondary) {
                frameworks.secondaryViewBuilder
            } else {
                frameworks.primaryViewBuilder
            }
            // Whichever builder was selected goes through checkNotNullFromProvides before it is
            // returned.
            Preconditions.checkNotNullFromProvides(builder)
            return builder
        }

        override fun paymentManager(): PaymentManager {
            return paymentManagerProvider.get()
        }

        override fun injectTopicFeed(feed: TopicFeed) {
            feed.feedRepository = alternateFeedRepositoryProvider.get()
        }

        /**
         * Fills every AppServices field in one pass. Fields assigned with get() are resolved now,
         * at injection time. Fields assigned DoubleCheck.lazy receive a wrapper over the provider
         * or factory instead. For example, pluginRegistry, analyticsTracker, articleListManager,
         * libraryState, libraryRepository and sharingController are requested here, whereas
         * paymentManager only gets a wrapper, so paymentManagerProvider.get() is not called by
         * this method.
         */
        override fun injectAppServices(services: AppServices) {
            val context = contextHolder.context
            Preconditions.checkNotNullFromProvides(context)
            services.context = context
            services.appSettings = DoubleCheck.lazy(appSettingsProvider)
            services.serviceRegistry = serviceRegistryProvider.get()
            services.navigator = DoubleCheck.lazy(navigatorProvider)
            services.storageManager = DoubleCheck.lazy(storageManagerProvider)
            // advertisementViewBuilderFactory is a bare factory rather than a
            // DoubleCheck.provider, so this wrapper sits directly over it. The same holds for
            // deepLinkRouterFactory below.
            services.advertisementViewBuilder = DoubleCheck.lazy(advertisementViewBuilderFactory)
            services.deviceInfo = DoubleCheck.lazy(deviceInfoProvider)
            services.appConfiguration = DoubleCheck.lazy(appConfigurationProvider)
            services.downloadQueue = DoubleCheck.lazy(downloadQueueProvider)
            services.downloadScheduler = DoubleCheck.lazy(downloadSchedulerProvider)
            services.paymentManager = DoubleCheck.lazy(paymentManagerProvider)
            services.paymentService = DoubleCheck.lazy(paymentServiceProvider)
            services.newspaperRepository = DoubleCheck.lazy(newspaperRepositoryProvider)
            services.newspaperProvider = DoubleCheck.lazy(newspaperProviderProvider)
            services.mediaLoader = DoubleCheck.lazy(mediaLoaderProvider)
            services.downloadedArticlesReader = DoubleCheck.lazy(downloadedArticlesReaderProvider)
            services.pluginRegistry = pluginRegistryProvider.get()
            services.analyticsTracker = analyticsTrackerProvider.get()
            services.customProfilesProvider = DoubleCheck.lazy(customProfilesProviderProvider)
            services.profileStateObserver = DoubleCheck.lazy(profileStateObserverProvider)
            services.accountController = DoubleCheck.lazy(accountControllerProvider)
            services.articleListManager = articleListManagerProvider.get()
            services.generalInfo = generalInfoProvider.get()
            services.serviceManager = DoubleCheck.lazy(serviceManagerProvider)
            services.profileManager = DoubleCheck.lazy(profileManagerProvider)
            services.deviceAuthorizationManager = DoubleCheck.lazy(deviceAuthorizationManagerProvider)
            services.articleEvents = articleEventsProvider.get()
            services.issuesRepository = DoubleCheck.lazy(issuesRepositoryProvider)
            // Receives the alternate FeedRepository binding, the same one the feed injections use,
            // not the one feedRepository() returns.
            services.feedRepository = DoubleCheck.lazy(alternateFeedRepositoryProvider)
            services.libraryState = libraryStateProvider.get()
            services.serviceStatusManager = serviceStatusManagerProvider.get()
            services.libraryRepository = libraryRepositoryProvider.get()
            services.libraryManager = DoubleCheck.lazy(libraryManagerProvider)
            services.accountSession = DoubleCheck.lazy(accountSessionProvider)
            services.accountManager = DoubleCheck.lazy(accountManagerProvider)
            services.deepLinkRouter = DoubleCheck.lazy(deepLinkRouterFactory)
            services.sharingController = sharingControllerProvider.get()
        }

        /**
         * Returns the primary feedRepositoryProvider binding, which differs from the alternate one
         * given to AppServices and to every feed injection.
         */
        override fun feedRepository(): FeedRepository {
            return feedRepositoryProvider.get()
        }

        override fun injectBaseCommentsThreadView(view: BaseCommentsThreadView) {
            view.commentsRepository = commentsRepositoryProvider.get()
            view.appConfiguration = appConfigurationProvider.get()
        }

        override fun connectionMonitor(): ConnectionMonitor {
            return connectionMonitorProvider.get()
        }

        override fun injectCatalogFeed(feed: CatalogFeed) {
            feed.feedRepository = alternateFeedRepositoryProvider.get()
        }

        override fun libraryManager(): LibraryManager {
            return libraryManagerProvider.get()
        }

        override fun injectSearchFeed(feed: SearchFeed) {
            feed.feedRepository = alternateFeedRepositoryProvider.get()
        }

        /**
         * Resolves five bindings eagerly, including PaymentManager and DeviceAuthorizationManager,
         * which AppServices receives only through lazy wrappers.
         */
        override fun injectAuthorizationService(service: AuthorizationService) {
            service.deviceAuthorizationManager = deviceAuthorizationManagerProvider.get()
            service.serviceManager = serviceManagerProvider.get()
            service.generalInfo = generalInfoProvider.get()
            service.appSettings = appSettingsProvider.get()
            service.paymentManager = paymentManagerProvider.get()
        }

        override fun injectSmartPopupWindow(window: SmartPopupWindow) {
            window.articleEvents = articleEventsProvider.get()
            window.appConfiguration = appConfigurationProvider.get()
        }
    }
}
