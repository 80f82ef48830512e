/*
 * Builds the application's dependency graph by hand, in Dagger's component style. The builder
 * fills in default modules and requires a root AppComponent. AppComponentImpl's constructor then
 * wires every factory in dependency order, so that each factory receives providers that already
 * exist. The nested provider classes re-read one getter of that root component on each get(), and
 * most of them reject null through Preconditions.checkNotNullFromComponent. Factories wrapped in
 * DoubleCheck.provider create their object once and hand back that cached instance afterwards. The
 * view-model factories all end up in one class-keyed map, which the inject methods pass to screens
 * through the single cached viewModelFactoryProvider.
 */
package app.di2;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.braze.Braze;
import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileProviderFactory;
import com.evsanor.pressreader.android.ui.MainViewModel;

import java.util.Objects;

import app.analytics.AnalyticsViewModel;
import app.analytics.AnalyticsViewModelFactory;
import app.api.DependencyProvider;
import app.api.ProfileRepository;
import app.api.ProfileProvider;
import app.feed.flow.ArticleRepositoryFactory;
import app.articles.ArticlesViewModel;
import app.catalog2.CatalogService;
import books.data.BooksLocalDataSource;
import app.books.local.DownloadManager;
import books.remote.LicenseRemoteDataSource;
import books.remote.BooksMyLibraryRemoteDataSource;
import books.remote.PurchaseRemoteDataSource;
import app.cache.CacheViewModel;
import app.cache.CacheViewModelFactory;
import app.caching.CacheManager;
import app.publications2.CaptionedCardsRepository;
import app.catalog.hub.CatalogViewModel;
import app.catalog.hub.CatalogViewModelFactory;
import app.catalog.hub.PublicationDetailsViewModel;
import app.catalog.hub.PublicationDetailsViewModelFactory;
import app.catalog.hub.PublicationsHubViewModel;
import app.catalog.hub.PublicationsHubViewModel2;
import app.catalog.hub.PublicationsHubViewModel2Factory;
import app.catalog.hub.PublicationsHubViewModelFactory;
import app.catalog.hub.SearchViewModel;
import app.catalog.hub.SearchViewModel2;
import app.catalog.hub.SearchViewModel2Factory;
import app.client.ApiClient;
import app.dalravan.data.DalraVanConfigurationRepository;
import app.common.AlertDialogFactory;
import app.common.DatabaseHelper;
import app.common.ResourceManager;
import app.common.ServiceProvider;
import app.common.ServiceReachability;
import app.common.ServiceReachabilityFactory;
import app.content.ArticleService;
import app.core.CoreModule;
import app.catalog.DependencyFactory;
import devicemanagement.DeviceManagementViewModel;
import app.devices.DeviceManagementViewModelFactory;
import app.issue.parse.ReadingEvents;
import app.factories.ApiClientFactory;
import app.factories.CacheManagerFactory;
import app.factories.CoreProviderFactory;
import app.feed.FeedSource;
import app.di.factories.SecondProviderFactory;
import reader.RalraRoState;
import reader.RalraRoStateFactory;
import app.home.HomeViewModel;
import app.home.HomeViewModelFactory;
import app.books2.BookOpener;
import et.FeaturedContentRepository;
import app.mapping.ArticleMapperFactory;
import analytics.AnalyticsTracker;
import app.tts.TtsManager;
import app.billing.ModuleProviderFactory;
import app.navigation.NavigationHelperFactory;
import um.RequestHelper;
import kj.NewspaperProvider;
import mirovik.MirovikController;
import app.paywall.PaywallManagerFactory;
import app.promo.PromoRepository;
import app.promo.PromoRepositoryFactory;
import app.push.PushManagerFactory;
import app.reader.ReaderRepositoryFactory;
import app.reader.ReaderService;
import app.reader.ReaderServiceFactory;
import app.reader.ReaderSessionFactory;
import app.search.SearchService;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import app.di.providers.CacheStore;
import app.sources.SourceRepository;
import app.sources.SourceRepositoryFactory;
import app.sponsor.SponsorService;
import app.startup2.AppStateViewModel;
import app.startup2.AppStateViewModelFactory;
import app.status.StatusViewModel;
import app.status.StatusViewModelFactory;
import app.storage.StorageServiceFactory;
import lanlerix.SubscriptionViewModel;
import lanlerix.SubscriptionViewModelFactory;
import app.switching.SwitchingFactory;
import app.sync.DataSyncViewModel;
import app.themes.ThemeRepository;
import app.themes.ThemeRepositoryFactory;
import analytics.Analytics2;
import app.ui.MainViewModelFactory;

public final class DaggerAppComponent {
  /**
   * Each call returns a new builder with every module unset, so separate builders never share
   * module objects.
   */
  public static AppComponentBuilder newBuilder() {
    return new AppComponentBuilder();
  }

  /**
   * Collects modules before build(). Any module field left null is replaced by a default instance
   * in build(), except coreComponent, which has no default and must be set through
   * coreComponent(...).
   */
  public static final class AppComponentBuilder {
    public ContextModule contextModule;
    public CoreModule coreModule;

    public AppConfig configModule;

    public StorageModule storageModule;

    public TrackingModule trackingModule;

    /**
     * The root graph that every nested provider, every inject method and every accessor in
     * AppComponentImpl reads from.
     */
    public AppComponent coreComponent;

    /**
     * Fills each null module with a no-argument default and then checks coreComponent. Example: on
     * a builder where only coreComponent(...) was called, build() creates a new CoreModule, an
     * AppConfig with enabled true, a ContextModule, a StorageModule and a TrackingModule. The
     * defaults are written back into the builder, so a second build() passes the same module
     * objects to a second graph.
     */
    public final AppComponentImpl build() {
      if(coreModule == null) {
        this.coreModule = new CoreModule();
      }
      if(configModule == null) {
        this.configModule = new AppConfig();
      }
      if(contextModule == null) {
        this.contextModule = new ContextModule();
      }
      if(storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if(trackingModule == null) {
        this.trackingModule = new TrackingModule();
      }
      // Throws IllegalStateException when coreComponent was never set. By then the modules above
      // have already been defaulted into the builder.
      Preconditions.checkBuilderRequirement(coreComponent, AppComponent.class);
      return new AppComponentImpl(coreModule, configModule, contextModule, storageModule, trackingModule, coreComponent);
    }

    /**
     * Takes a CoreComponent and stores it in the AppComponent-typed field. A null argument fails
     * here with NullPointerException, so build() can only hit its requirement check when this
     * method was never called.
     */
    public final void coreComponent(CoreComponent coreComponent) {
      Objects.requireNonNull(coreComponent);
      this.coreComponent = coreComponent;
    }

    /**
     * Unlike coreComponent, this accepts null without complaint; build() then swaps in a default
     * AppConfig, so passing null has the same effect as not calling it.
     */
    public final void configModule(AppConfig configModule) {
      this.configModule = configModule;
    }
  }

  /**
   * The wired graph. Every field is final and is assigned once in the constructor; the methods
   * after the constructor read these fields or go to coreComponent directly.
   */
  public static final class AppComponentImpl implements MainComponent {
    /**
     * Kept after construction so that the inject methods, getBooksInteractor and
     * downloadedViewModel can query the root graph on demand.
     */
    public final AppComponent coreComponent;

    public final CoreServiceProvider coreServiceProvider;

    /**
     * The factory for DeviceManagementViewModel in the view-model map, built over the app-context
     * provider.
     */
    public final DeviceManagementViewModelFactory trackingService;

    public final AppInfoProvider appInfoProvider;

    /**
     * The factory for SubscriptionViewModel in the view-model map.
     */
    public final SubscriptionViewModelFactory appInfoStore;

    public final PreferencesProvider preferencesProvider;

    public final ConfigProvider configProvider;

    /**
     * The factory for DataSyncViewModel in the view-model map. The same CoreProviderFactory class
     * is built again for sponsorProvider through a different constructor.
     */
    public final CoreProviderFactory dataSyncManager;

    public final CoreAppProvider coreAppProvider;

    /**
     * The factory for StatusViewModel in the view-model map.
     */
    public final StatusViewModelFactory appStateStore;

    /**
     * Fields typed Provider<T> hold factories passed through DoubleCheck.provider. The other fields hold factory
     * objects used as they are.
     */
    public final Provider<Gson> gsonProvider;

    /**
     * One cached cache manager. apiClientProvider, sponsorProvider and articleProvider are all
     * handed this same provider.
     */
    public final Provider<CacheManager> cacheManagerProvider;

    /**
     * Cached API client built over the core module and the shared cache manager; only
     * downloadManager takes it.
     */
    public final Provider<ApiClient> apiClientProvider;

    /**
     * Cached ProfileRepository built from the configuration provider; it feeds only dbProvider.
     */
    public final Provider<ProfileRepository> networkProvider;

    /**
     * Cached ServiceReachability built from networkProvider and the ServiceManager provider;
     * cacheMediator and appUiManager take it.
     */
    public final Provider<ServiceReachability> dbProvider;

    /**
     * Shared by downloadManager, sponsorFactory and articleMapper.
     */
    public final DependencyProvider cacheMediator;

    public final DownloadManager downloadManager;

    public final SessionProvider sessionProvider;

    /**
     * Cached books local data source. downloadManager and authProvider both receive this provider,
     * so they share one instance.
     */
    public final Provider<BooksLocalDataSource> downloadProvider;

    /**
     * The three remote book sources are each cached, and authProvider takes all of them.
     */
    public final Provider<LicenseRemoteDataSource> libraryProvider;

    public final Provider<PurchaseRemoteDataSource> subscriptionProvider;

    public final Provider<BooksMyLibraryRemoteDataSource> folderProvider;

    /**
     * Cached books repository. notificationManager, readerRepository, readerSession,
     * readerProvider, menuController, analyticsManager, readerController, shareController,
     * issueController and getBooksInteractor all draw on it.
     */
    public final Provider<CatalogService> authProvider;

    public final SwitchingFactory notificationManager;

    public final ReaderRepositoryFactory readerRepository;

    public final ReaderSessionFactory readerSession;

    public final UserProvider userProvider;

    public final Provider<ReaderService> readerProvider;

    /**
     * The factory for ArticlesViewModel in the view-model map.
     */
    public final ArticleRepositoryFactory menuController;

    public final AccountProvider accountProvider;

    public final Provider<SponsorService> sponsorProvider;

    public final DeviceInfoProvider deviceInfoProvider;

    /**
     * Cached ad configuration repository; only pushManager takes it.
     */
    public final Provider<DalraVanConfigurationRepository> adProvider;

    /**
     * Feeds analyticsManager, readerController, issueController and appUiManager.
     */
    public final PushManagerFactory pushManager;

    /**
     * The factory for AnalyticsViewModel in the view-model map.
     */
    public final AnalyticsViewModelFactory analyticsManager;

    /**
     * The factory for CatalogViewModel, built from configuration alone.
     */
    public final CatalogViewModelFactory appLinkHandler;

    public final AnalyticsProvider analyticsProvider;

    /**
     * Cached Braze instance built from the tracking module and the app context; only
     * imageLoaderProvider depends on it.
     */
    public final Provider<Braze> brazeProvider;

    public final Provider<CaptionedCardsRepository> imageLoaderProvider;

    public final StorageServiceFactory storageService;

    /**
     * Taken by readerController and fileController.
     */
    public final PaywallManagerFactory paywallManager;

    public final ServiceReachabilityFactory feedRepository;

    public final ContextProvider contextProvider;

    public final NavigationHelperFactory navigationHelper;

    public final Provider<SearchService> searchProvider;

    public final Provider<ArticleService> articleProvider;

    public final ArticleMapperFactory articleMapper;

    /**
     * Cached featured-content repository. readerController, localStorage, pdfProvider and
     * issueController take it.
     */
    public final Provider<FeaturedContentRepository> issueProvider;

    /**
     * The factory for PublicationsHubViewModel in the view-model map.
     */
    public final PublicationsHubViewModelFactory readerController;

    public final ServiceProviderFactory localStoreProvider;

    public final OnlineSearchProvider localStorage;

    /**
     * The factory for SearchViewModel2 in the view-model map.
     */
    public final SearchViewModel2Factory shareController;

    public final FeaturedContentProvider pdfProvider;

    /**
     * The factory for CacheViewModel in the view-model map.
     */
    public final CacheViewModelFactory cacheHelper;

    /**
     * The factory for SearchViewModel in the view-model map, which is a different key from
     * SearchViewModel2.
     */
    public final ModuleProviderFactory syncScheduler;

    public final SyncProvider syncProvider;

    /**
     * The factory for PublicationDetailsViewModel in the view-model map.
     */
    public final PublicationDetailsViewModelFactory fileController;

    /**
     * The factory for PublicationsHubViewModel2 in the view-model map.
     */
    public final PublicationsHubViewModel2Factory issueController;

    public final PlaybackProvider playbackProvider;

    public final Provider<FeedSource> feedProvider;

    public final Provider<SourceRepository> sourceProvider;

    public final Provider<ThemeRepository> themeProvider;

    /**
     * Cached promo repository built over the feed, source and theme providers; only appUiManager
     * takes it.
     */
    public final Provider<PromoRepository> promoProvider;

    public final ResourceProvider resourceProvider;

    public final CatalogProvider catalogProvider;

    /**
     * The factory for MainViewModel in the view-model map.
     */
    public final MainViewModelFactory appUiManager;

    public final MapProviderFactory viewModelMap;

    /**
     * Wrapped in DoubleCheck, so every inject method hands out the same ViewModelFactory, even
     * though ViewModelFactoryProvider builds a new one on each of its own get() calls.
     */
    public final Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Cached AlertDialogFactory built through ServiceProvider's shared factory instance.
     */
    public final Provider<AlertDialogFactory> workerProvider;

    /**
     * Order matters here: each factory is given provider objects, so every provider it takes has
     * to be constructed before the factory itself. The constructor runs the root-graph adapters
     * first, then the cache and network chain, the books chain, the reader, ad and tracking
     * chains, the storage chain, and finally the view-model map and its factory.
     */
    public AppComponentImpl(
        CoreModule coreModuleParam,
        AppConfig configModuleParam,
        ContextModule contextModuleParam,
        StorageModule storageModuleParam,
        TrackingModule trackingModuleParam,
        AppComponent coreComponentParam) {
      this.coreComponent = coreComponentParam;
      // The adapters over coreComponentParam hold only the reference; nothing is fetched from the
      // root graph until a get() is called.
      this.coreServiceProvider = new CoreServiceProvider(coreComponentParam);
      this.trackingService = new DeviceManagementViewModelFactory(coreServiceProvider);
      this.appInfoProvider = new AppInfoProvider(coreComponentParam);
      this.appInfoStore = new SubscriptionViewModelFactory(appInfoProvider);
      this.preferencesProvider = new PreferencesProvider(coreComponentParam);
      this.configProvider = new ConfigProvider(coreComponentParam);
      this.dataSyncManager = new CoreProviderFactory(preferencesProvider, configProvider);
      this.coreAppProvider = new CoreAppProvider(coreComponentParam);
      this.appStateStore = new StatusViewModelFactory(coreAppProvider);
      // Cached Gson, shared by the cache manager and the my-library remote source.
      this.gsonProvider = DoubleCheck.provider(new CustomProfileProviderFactory(1, coreModuleParam));
      // Needs the app context, the CacheStore and Gson, so all three must be built before this
      // line.
      this.cacheManagerProvider = DoubleCheck.provider(new CacheManagerFactory(coreModuleParam, coreServiceProvider, preferencesProvider, gsonProvider));
      this.apiClientProvider = DoubleCheck.provider(new ApiClientFactory(coreModuleParam, cacheManagerProvider));
      this.networkProvider = DoubleCheck.provider(new ProfileProvider(configProvider));
      // ServiceReachabilityFactory through its network-based constructor; feedRepository later
      // builds the same class from the context module instead.
      this.dbProvider = DoubleCheck.provider(new ServiceReachabilityFactory(networkProvider,coreAppProvider));
      this.cacheMediator = new DependencyProvider(coreAppProvider,dbProvider);
      this.sessionProvider = new SessionProvider(coreComponentParam);
      // SettingsProvider and dependencyFactory stay local variables because only the books local
      // data source takes them.
      SettingsProvider settingsProvider = new SettingsProvider(coreComponentParam);
      DependencyFactory dependencyFactory = new DependencyFactory(configModuleParam, settingsProvider);
      // The first commit's factories are Factory<Any>: the typed fields take them as a raw
      // Provider, as AppGraph does for its view-model factory.
      this.downloadProvider = (Provider) DoubleCheck.provider(new BooksLocalDataSourceFactory(configModuleParam, configProvider,sessionProvider,(Provider) dependencyFactory));
      // The books remote source saves fetched pages through the local one, so it follows it.
      this.downloadManager = new DownloadManager(coreAppProvider, apiClientProvider, cacheMediator, downloadProvider);

      // Each remote source gets configModuleParam, so a disabled AppConfig reaches all three
      // remote sources and the repository alike.
      this.libraryProvider = (Provider) DoubleCheck.provider(new LicenseRemoteFactory(configModuleParam,coreAppProvider,preferencesProvider));
      this.subscriptionProvider = (Provider) DoubleCheck.provider(new PurchaseRemoteFactory(configModuleParam,coreAppProvider));
      this.folderProvider = (Provider) DoubleCheck.provider(new MyLibraryRemoteFactory(configModuleParam,coreAppProvider,gsonProvider));
      // Combines downloadManager, the local source and the three remote sources; all five must
      // exist first, which is why the books chain is built in this order.
      this.authProvider = (Provider) DoubleCheck.provider(new BooksRepositoryFactory(configModuleParam,downloadManager,downloadProvider,libraryProvider,subscriptionProvider,folderProvider));

      // Built from the books repository and the ServiceManager provider. It feeds menuController
      // and analyticsManager, while sponsorFactory below reuses the SwitchingFactory class with
      // other inputs and another trailing int.
      this.notificationManager = new SwitchingFactory(authProvider, coreAppProvider, 1);
      this.readerRepository = new ReaderRepositoryFactory(authProvider);
      this.readerSession = new ReaderSessionFactory(authProvider);
      this.userProvider = new UserProvider(coreComponentParam);
      // Cached ReaderService built over the books repository and the ReadingEvents provider.
      this.readerProvider = DoubleCheck.provider(new ReaderServiceFactory(authProvider, userProvider));


      this.menuController = new ArticleRepositoryFactory(notificationManager, authProvider, readerRepository, readerSession, readerProvider, userProvider);
      this.accountProvider = new AccountProvider(coreComponentParam);
      // The second CoreProviderFactory constructor, this time over the core module and the shared
      // cache manager, cached for this graph.
      this.sponsorProvider = DoubleCheck.provider(new CoreProviderFactory(coreModuleParam, cacheManagerProvider));
      // Kept local because only adProvider takes it.
      SwitchingFactory sponsorFactory = new SwitchingFactory(sponsorProvider, cacheMediator, 0);
      this.deviceInfoProvider = new DeviceInfoProvider(coreComponentParam);
      // Built from the tracking module, sponsorFactory and the MirovikController provider; it must
      // follow both sponsor lines.
      this.adProvider = (Provider) DoubleCheck.provider(new DalraVanFactory(trackingModuleParam,sponsorFactory,deviceInfoProvider));

      this.pushManager = new PushManagerFactory(adProvider,deviceInfoProvider);

      this.analyticsManager = new AnalyticsViewModelFactory(authProvider,
              notificationManager,
              accountProvider,
              pushManager);

      this.appLinkHandler = new CatalogViewModelFactory(configProvider);


      this.analyticsProvider = new AnalyticsProvider(coreComponentParam);
      this.brazeProvider = (Provider) DoubleCheck.provider(new BrazeFactory(trackingModuleParam, coreServiceProvider));
      this.imageLoaderProvider = (Provider) DoubleCheck.provider(new SharingFactory(brazeProvider));

      // Needs configuration, ReadingEvents and ResourceManager; readerController is its only
      // taker.
      this.storageService = new StorageServiceFactory(configProvider, userProvider, appInfoProvider);
      this.paywallManager = new PaywallManagerFactory(sessionProvider,
              analyticsProvider,
              configProvider);
      // Taken by navigationHelper and appUiManager.
      this.feedRepository = new ServiceReachabilityFactory(contextModuleParam, coreServiceProvider);
      this.contextProvider = new ContextProvider(coreComponentParam);
      this.navigationHelper = new NavigationHelperFactory(feedRepository, contextProvider);
      this.searchProvider = DoubleCheck.provider(new SearchProviderFactory(trackingModuleParam, deviceInfoProvider));
      // Built over the shared cache manager; only articleMapper takes it.
      this.articleProvider = DoubleCheck.provider(new ArticleProviderFactory(trackingModuleParam, cacheManagerProvider));
      this.articleMapper = new ArticleMapperFactory(articleProvider,cacheMediator);
      // Needs articleMapper, so the mapper and its article provider come first.
      this.issueProvider = DoubleCheck.provider(new FeaturedContentFactory(trackingModuleParam,articleMapper,configProvider,deviceInfoProvider));

      // Eleven inputs passed in the constructor's positional order; every one of them is built
      // above, which is why this factory comes this late.
      this.readerController = new PublicationsHubViewModelFactory(configProvider,
              authProvider,
              appInfoProvider,
              analyticsProvider,
              imageLoaderProvider,
              storageService,
              paywallManager,
              navigationHelper,
              searchProvider,
              pushManager,
              issueProvider
      );
      // The storage-module chain: localStoreProvider feeds only localStorage, and pdfProvider
      // feeds cacheHelper, syncScheduler and issueController.
      this.localStoreProvider = new ServiceProviderFactory(storageModuleParam);
      this.localStorage = new OnlineSearchProvider(storageModuleParam,localStoreProvider,issueProvider);
      this.shareController = new SearchViewModel2Factory(localStorage, authProvider, configProvider, appInfoProvider);
      this.pdfProvider = new FeaturedContentProvider(storageModuleParam,issueProvider);
      this.cacheHelper = new CacheViewModelFactory(pdfProvider,configProvider);
      this.syncScheduler =new ModuleProviderFactory(appInfoProvider,pdfProvider,1);
      this.syncProvider = new SyncProvider(coreComponentParam);
      // Takes the TtsManager provider, which is its only use in this graph.
      this.fileController = new PublicationDetailsViewModelFactory(syncProvider, appInfoProvider, configProvider, paywallManager, coreAppProvider);
      this.issueController = new PublicationsHubViewModel2Factory(authProvider, appInfoProvider, pushManager,pdfProvider,issueProvider,configProvider);
      this.playbackProvider = new PlaybackProvider(coreComponentParam);
      // Built over the RequestHelper provider; promoProvider is its only taker.
      this.feedProvider = DoubleCheck.provider(new SecondProviderFactory(playbackProvider));
      // The factory instances are shared singletons, but each DoubleCheck wrapper here gives this
      // graph its own cached object.
      this.sourceProvider = DoubleCheck.provider(SourceRepositoryFactory.InstanceHolder.INSTANCE);
      this.themeProvider = DoubleCheck.provider(ThemeRepositoryFactory.InstanceHolder.INSTANCE);
      this.promoProvider = DoubleCheck.provider(new PromoRepositoryFactory(feedProvider,sourceProvider,contextProvider,themeProvider,configProvider));
      this.resourceProvider = new ResourceProvider(coreComponentParam);
      this.catalogProvider = new CatalogProvider(coreComponentParam);
      // Eleven inputs drawn from the reachability, promo, feed, feedback, newspaper, hot-spot,
      // analytics, configuration and session providers.
      this.appUiManager = new MainViewModelFactory(dbProvider, coreAppProvider,promoProvider,feedRepository,resourceProvider,catalogProvider,deviceInfoProvider,accountProvider,configProvider,sessionProvider,pushManager);
      // Each ViewModel class is mapped to the provider that creates it
      MapProviderFactory.Builder mapBuilder = MapProviderFactory.builder(17);
      // Each value is a factory object built earlier in this constructor, which is why the map is
      // assembled last.
      mapBuilder.put(DeviceManagementViewModel.class, trackingService);
      // RalraRoState, AppStateViewModel and HomeViewModel map to shared SingletonHolder
      // factories with no component inputs.
      mapBuilder.put(RalraRoState.class, RalraRoStateFactory.SingletonHolder.INSTANCE);
      mapBuilder.put(SubscriptionViewModel.class, appInfoStore);
      mapBuilder.put(AppStateViewModel.class, AppStateViewModelFactory.SingletonHolder.INSTANCE);
      mapBuilder.put(DataSyncViewModel.class, dataSyncManager);
      mapBuilder.put(HomeViewModel.class, HomeViewModelFactory.SingletonHolder.INSTANCE);
      mapBuilder.put(StatusViewModel.class, appStateStore);
      mapBuilder.put(ArticlesViewModel.class, menuController);
      mapBuilder.put(AnalyticsViewModel.class, analyticsManager);
      mapBuilder.put(CatalogViewModel.class,appLinkHandler);
      mapBuilder.put(PublicationsHubViewModel.class,readerController);
      mapBuilder.put(SearchViewModel2.class,shareController);
      mapBuilder.put(CacheViewModel.class,cacheHelper);
      // SearchViewModel maps to syncScheduler, while SearchViewModel2 maps to shareController
      // above.
      mapBuilder.put(SearchViewModel.class,syncScheduler);
      mapBuilder.put(PublicationDetailsViewModel.class,fileController);
      mapBuilder.put(PublicationsHubViewModel2.class,issueController);
      mapBuilder.put(MainViewModel.class,appUiManager);
      // The launcher's view model, the one Main asks for; the size above is only a capacity hint
      // to the real runtime's builder, so an 18th entry needs no change there.
      mapBuilder.put(com.evsanor.pressreader.android.oem.SplashViewModel.class,
          new SplashViewModelFactory(configProvider, sessionProvider, coreAppProvider, coreComponentParam::getAds));
      // The article pager ArticleFragment asks for.
      mapBuilder.put(app.article.ArticlePagerViewModel.class, new ArticlePagerViewModelFactory(configProvider, coreAppProvider,
          coreComponentParam::getLogger, coreComponentParam::getPdf, coreComponentParam::getOffline));

      // Registration's view model, from the root graph's objects in its constructor's order.
      mapBuilder.put(app.di.RegistrationViewModel.class, new app.di.SessionFactory(coreComponentParam::getLogger,
          coreComponentParam::getLibrary, coreComponentParam::getAccount, coreComponentParam::getCatalog, coreComponentParam::getCore));

      // The sign-in screen's and the email-consent prompt's view models, from the root graph's objects.
      mapBuilder.put(app.accounts.authorization.AuthorizationViewModel.class, new app.accounts.authorization.ScreenViewModelProvider(
          coreComponentParam::getLogger, coreComponentParam::getLibrary, coreComponentParam::getAccount,
          coreComponentParam::getCore, coreComponentParam::getAds, coreComponentParam::getNavigator));
      // The method references call their getters only when a provider is asked, not while the
      // graph is built, so these entries see the root graph's current objects.
      mapBuilder.put(app.accounts.authorization.EmailConsentViewModel.class, new app.accounts.authorization.SessionViewModelProvider(
          coreComponentParam::getCore, coreComponentParam::getLogger));
      // The similar-articles screen's view model takes nothing: the fragment hands it the article.
      mapBuilder.put(app.ralraro.RalraRoViewModel.class, new Factory<app.ralraro.RalraRoViewModel>() {
        @Override
        public app.ralraro.RalraRoViewModel get() {
          // Builds a fresh instance on every call; no DoubleCheck wraps this factory, and
          // OnboardingViewModel's factory below behaves the same way.
          return new app.ralraro.RalraRoViewModel();
        }
      });
      // The multi-feed home's view model (its collections and channels) takes nothing either.
      mapBuilder.put(states.OnboardingViewModel.class, new Factory<states.OnboardingViewModel>() {
        @Override
        public states.OnboardingViewModel get() {
          return new states.OnboardingViewModel();
        }
      });

      // The map's entries are fixed from this point on; later screens only read it.
      this.viewModelMap = mapBuilder.build();
      // The map factory itself is passed as ViewModelFactoryProvider's Provider, and DoubleCheck
      // makes sure only one ViewModelFactory is ever built from it.
      this.viewModelFactoryProvider =DoubleCheck.provider(new ViewModelFactoryProvider(viewModelMap));
      this.workerProvider = DoubleCheck.provider(ServiceProvider.InstanceHolder.INSTANCE);


    }

    /**
     * Fills the launcher's injected fields, as Dagger's members injector for Main would: the
     * core objects from the root graph, the view-model factory from this graph.
     */
    public void inject(com.evsanor.pressreader.android.oem.Main main) {
      // The same cached ViewModelFactory that every other inject method here hands out.
      main.viewModelProvider = viewModelFactoryProvider.get();
      // These use the same getters the nested providers wrap, such as getCatalog for AppSettings
      // and getLibrary for AppConfiguration, but without the null check.
      main.appSettings = coreComponent.getCatalog();
      main.appConfiguration = coreComponent.getLibrary();
      // A new downloader and a new DeepLinking are created on every inject call, not taken from
      // either graph.
      main.resourceUrlDownloader = new resources.ResourceUrlDownloader();
      main.deepLinking = new com.evsanor.pressreader.android.deeplinking.DeepLinking();
      main.analytics = coreComponent.getLogger();
      main.serviceManager = coreComponent.getCore();
      main.cacheStore = coreComponent.getAccount();
      main.readingEvents = coreComponent.getDownloads();
      // The builder takes only a CoreComponent, so the cast holds.
      main.userProfileRepository = ((CoreComponent) coreComponent).getUserProfileRepository();
    }

    /** ArticleFragment's injected fields, as Dagger's members injector for it would fill them. */
    public void inject(app.article.ArticleFragment fragment) {
      // Shares the one cached ViewModelFactory with Main and the other screens.
      fragment.viewModelProvider = viewModelFactoryProvider.get();
      fragment.advertisementFramework = coreComponent.getPdf();
      // A new AdsRepository on each inject, over the AppConfiguration that getLibrary returns at
      // that moment.
      fragment.adsRepository = new app.ads.AdsRepository(coreComponent.getLibrary());
      fragment.analyticsTracker = coreComponent.getLogger();
    }

    /** The signed-in user's profile repository, from the root graph, for the profile dialog. */
    public Provider<app.profile.UserProfileRepository> getUserProfileRepositoryProvider() {
      // The lambda defers the cast and the getter to each get(), so the repository is fetched from
      // the root graph every time and nothing is cached here.
      return () -> ((CoreComponent) coreComponent).getUserProfileRepository();
    }

    /** RegistrationFragment's injected field: the view-model factory that knows RegistrationViewModel. */
    public void inject(app.di.RegistrationFragment fragment) {
      // The factory has a RegistrationViewModel entry, which SessionFactory builds from the root
      // graph's getters.
      fragment.viewModelProvider = viewModelFactoryProvider.get();
    }

    /** RalraRoFragment's injected field: the factory that makes its RalraRoViewModel. */
    public void inject(app.ralraro.RalraRoFragment fragment) {
      fragment.viewModelProvider = viewModelFactoryProvider.get();
    }

    /**
     * My Library's downloaded items, new for each screen: it reads the library store as it is
     * when the screen attaches. The shelf row shows as many items as the expanded view has columns.
     */
    public app.calendar.DownloadedViewModel downloadedViewModel() {
      // The resource is read on every call, so a configuration change between calls can produce a
      // different size. Example: with download_expanded_view_cols set to 4, the view model
      // receives shelfSize 4.
      int shelfSize = coreComponent.getAppContext().getResources()
          .getInteger(com.evsanor.arkansas.android.R.integer.download_expanded_view_cols);
      return new app.calendar.DownloadedViewModel(coreComponent.getDownloads(), shelfSize);
    }

    /**
     * Returns a new BookOpener (the screens' books interactor) on each call. It pairs the current BooksRepository from
     * authProvider with the core ServiceManager, which passes through Preconditions.checkNotNullFromComponent first.
     */
    public final BookOpener getBooksInteractor() {
      // authProvider is cached, so every interactor shares one books repository.
      CatalogService booksRepository = authProvider.get();
      ServiceManager serviceManager = coreComponent.getCore();
      // Throws NullPointerException if getCore() returned null, before any BookOpener is made.
      Preconditions.checkNotNullFromComponent(serviceManager);
      return new BookOpener(booksRepository, serviceManager);
    }

    /**
     * Supplies coreComponent.getAppContext(), returned without the Preconditions.checkNotNullFromComponent call the other
     * providers make. Like every nested provider here, it asks the AppComponent again on each
     * get() and stores nothing.
     */
    public static final class CoreServiceProvider implements Factory {
      public final AppComponent appComponent;

      public CoreServiceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        return appComponent.getAppContext();
      }
    }
    /**
     * Supplies the ResourceManager from getSettings(). It feeds appInfoStore, storageService,
     * readerController, shareController, syncScheduler, fileController and issueController.
     */
    public static final class AppInfoProvider implements Factory {
      public final AppComponent appComponent;

      public AppInfoProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        ResourceManager resourceManager = appComponent.getSettings();
        // A null from the root graph fails here with NullPointerException, so consumers never
        // receive null; the checked providers below follow the same rule.
        Preconditions.checkNotNullFromComponent(resourceManager);
        return resourceManager;
      }
    }
    /**
     * Supplies the CacheStore from getAccount(); it feeds dataSyncManager, cacheManagerProvider
     * and libraryProvider.
     */
    public static final class PreferencesProvider implements Factory {
      public final AppComponent appComponent;

      public PreferencesProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        CacheStore cacheStore = appComponent.getAccount();
        Preconditions.checkNotNullFromComponent(cacheStore);
        return cacheStore;
      }
    }
    /**
     * Supplies the AppConfiguration from getLibrary(). It is the most widely passed input in this
     * graph, reaching the books, storage, paywall, view-model and splash factories.
     */
    public static final class ConfigProvider implements Factory, inject.Provider {
      public final AppComponent appComponent;

      public ConfigProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        AppConfiguration appConfiguration = appComponent.getLibrary();
        Preconditions.checkNotNullFromComponent(appConfiguration);
        return appConfiguration;
      }
    }
    /**
     * Supplies the ServiceManager from getCore(). It feeds appStateStore, dbProvider,
     * cacheMediator, downloadManager, the license, purchase and my-library sources,
     * notificationManager, fileController, appUiManager and the splash and article-pager
     * factories.
     */
    public static final class CoreAppProvider implements Factory {
      public final AppComponent appComponent;

      public CoreAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        ServiceManager serviceManager = appComponent.getCore();
        Preconditions.checkNotNullFromComponent(serviceManager);
        return serviceManager;
      }
    }
    /**
     * Supplies the AppSettings from getCatalog(); it feeds downloadProvider, paywallManager,
     * appUiManager and the splash factory.
     */
    public static final class SessionProvider implements Factory {
      public final AppComponent appComponent;

      public SessionProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        AppSettings appSettings = appComponent.getCatalog();
        Preconditions.checkNotNullFromComponent(appSettings);
        return appSettings;
      }
    }
    /**
     * Supplies the DatabaseHelper from getDatabase(). Only the local dependencyFactory uses it.
     */
    public static final class SettingsProvider implements Factory {
      public final AppComponent appComponent;

      public SettingsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        DatabaseHelper databaseManager = appComponent.getDatabase();
        Preconditions.checkNotNullFromComponent(databaseManager);
        return databaseManager;
      }
    }
    /**
     * Supplies the ReadingEvents from getDownloads(); it feeds readerProvider, menuController and
     * storageService.
     */
    public static final class UserProvider implements Factory {
      public final AppComponent appComponent;

      public UserProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        ReadingEvents readingEvents = appComponent.getDownloads();
        Preconditions.checkNotNullFromComponent(readingEvents);
        return readingEvents;
      }
    }
    /**
     * Supplies the Analytics2 from getLogger(); analyticsManager and appUiManager take it.
     */
    public static final class AccountProvider implements Factory {
      public final AppComponent appComponent;

      public AccountProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        Analytics2 analytics = appComponent.getLogger();
        Preconditions.checkNotNullFromComponent(analytics);
        return analytics;
      }
    }
    /**
     * Supplies the MirovikController (hot-spot controller) from getNotifications(). It feeds the ad, push, search,
     * issue and main view-model factories.
     */
    public static final class DeviceInfoProvider implements Factory {
      public final AppComponent appComponent;

      public DeviceInfoProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        MirovikController notificationSettings = appComponent.getNotifications();
        Preconditions.checkNotNullFromComponent(notificationSettings);
        return notificationSettings;
      }
    }
    /**
     * Supplies the AnalyticsTracker from getAnalytics(). It is used by paywallManager and
     * readerController.
     */
    public static final class AnalyticsProvider implements Factory {
      public final AppComponent appComponent;

      public AnalyticsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        AnalyticsTracker analyticsService = appComponent.getAnalytics();
        Preconditions.checkNotNullFromComponent(analyticsService);
        return analyticsService;
      }
    }
    /**
     * Supplies getNetwork() without the Preconditions.checkNotNullFromComponent call. It is used by navigationHelper and
     * promoProvider.
     */
    public static final class ContextProvider implements Factory {
      public final AppComponent appComponent;

      public ContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        return appComponent.getNetwork();
      }
    }
    /**
     * Supplies the TtsManager from getAudio(); fileController is its only taker.
     */
    public static final class SyncProvider implements Factory {
      public final AppComponent appComponent;

      public SyncProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        TtsManager audioService = appComponent.getAudio();
        Preconditions.checkNotNullFromComponent(audioService);
        return audioService;
      }
    }
    /**
     * Supplies the RequestHelper from getUser(); feedProvider is its only taker.
     */
    public static final class PlaybackProvider implements Factory {
      public final AppComponent appComponent;

      public PlaybackProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        RequestHelper requestHelper = appComponent.getUser();
        Preconditions.checkNotNullFromComponent(requestHelper);
        return requestHelper;
      }
    }
    /**
     * Supplies getFeedbackRepository() without the Preconditions.checkNotNullFromComponent call. Only appUiManager takes it.
     */
    public static final class ResourceProvider implements Factory {
      public final AppComponent appComponent;

      public ResourceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        return appComponent.getFeedbackRepository();
      }
    }
    /**
     * Supplies the NewspaperProvider from getPreferences(); appUiManager is its only taker.
     */
    public static final class CatalogProvider implements Factory {
      public final AppComponent appComponent;

      public CatalogProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        NewspaperProvider newspaperProvider = appComponent.getPreferences();
        Preconditions.checkNotNullFromComponent(newspaperProvider);
        return newspaperProvider;
      }
    }
  }
}
