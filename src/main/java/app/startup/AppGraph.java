/*
 * Wires the app's root dependencies by hand. Builder checks its modules and makes an
 * AppComponentImpl, whose constructor turns each binding's small Factory class into a Provider
 * field, passing earlier providers into later ones. The constructor itself calls no get(); objects
 * are made when an accessor or inject method asks for them, and a DoubleCheck-wrapped provider
 * builds its object on that first call and returns the same one after. injectReaderToolbar gives
 * the AppContainer a mix of objects built at once and lazy handles over the same providers. Some
 * accessors read AppContainer.getInstance() instead of a provider, so they need the container to
 * exist first.
 */
package app.startup;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import javax.inject.Provider;

import analytics.Analytics2;
import app.api.TrialEligibilityRepository;
import app.search.SearchDatabase;
import articles.ArticleFilter;
import articles.NavigationRouter;
import collections.CollectionRepository;
import presenters.ListMapperImpl;
import com.evsanor.pressreader.android.deeplinking.DeepLinking;
import ll.DownloadedStorageController;
import mirovik.MirovikController;
import app.clientconfig.ClientConfigRepository;
import app.books.AccountProviders;
import app.books.ServiceStatusManager;
import app.common.AlertDialogFactory;
import app.common.AppContext;
import app.common.AppInstallTracker;
import app.common.ResourceManager;
import app.common.ServiceReachability;
import app.account.ops.AuthorizationManager;
import app.ads.AdsRepository;
import app.account.ops.DeviceAuthorizationManager;
import app.crashreporting.CrashlyticsExceptionLogger;
import app.di.factories.PurchaseSync;
import app.di.providers.AccountManagerFactory;
import app.di.providers.AccountSession;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import app.di.providers.AppSettingsFactory;
import app.di.providers.CacheStore;
import app.di.providers.CacheStoreFactory;
import app.di.providers.DeviceStoreFactory;
import app.di.providers.GeneralInfo;
import app.di.providers.GeneralInfoFactory;
import app.di.providers.ServiceStore;
import app.di.providers.ServiceStoreFactory;
import app.di2.AppContainer;
import adapters.DownloadedArticlesDbAdapter;
import app.catalog.DownloadedArticlesReader;
import app.common.DatabaseHelper;
import analytics.AnalyticsTracker;
import app.di2.ApplicationContextProvider;
import app.di2.ArticleViewComponent;
import app.di2.ConnectivityProvider;
import app.di2.ContextHolder;
import app.di2.ContextModule;
import app.di2.CoreComponent;
import app.di2.DownloadManagerFactory;
import app.di2.ScreenSizeProvider;
import app.di2.ServiceProvider;
import app.di2.ViewModelFactory;
import app.di2.ViewModelFactoryProvider;
import app.flow.listeners.FlowViewModel;
import app.download.DownloadServiceClient;
import app.factory.ProfileCache;
import app.homefeed2.CategoryFeedProvider;
import app.homefeed2.HomeFeedProvider;
import app.homefeed2.ProfileFeed;
import app.articledetails.SmartPopupWindow;
import app.homefeed2.CollectionFeedDataSource;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import app.issue.DefaultUserProvider;
import app.issue.parse.ReadingEvents;
import app.navigation2.AppRouter;
import app.navigation2.FragmentFactoryImpl;
import app.navigation2.MainNavigation;
import app.profile.UserProfileRepository;
import app.signin.OAuthClient;
import app.tts.TtsManager;
import app.providers.ProfileMapper;
import app.providers.SparseArrayMapper;
import app.providers.UpdateCcDataMapper;
import app.ralnetia.AccountSettingsMigrationContext;
import advertising.AdvertisementViewBuilder;
import app.ads.AdManagerProvider;
import app.ads.AdMobBannerProvider;
import app.di2.AdvertisementFrameworks;
import app.trial.TrialPresenter;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesController;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import kj.NewspaperProvider;
import kj.PurchaseRepository;
import kj.SubscriptionManager;
import layout.ArticlePreviewLayoutManager;
import li.SettingsHolder;
import navigation.ActivityHelper;
import navigation.NavBarProvider;
import pa.LayoutManagerModule;
import screens.ScreenFactory;
import um.RequestHelper;

/**
 * The app's root object graph, kept by hand in the form Dagger generates: one provider per
 * binding, built once in AppComponentImpl's constructor, the app-wide ones wrapped in
 * DoubleCheck so each object is made once. AppInitializer builds it, ComponentHolder keeps it,
 * and DaggerAppComponent reads its accessors.
 */
public final class AppGraph {

    /**
     * Private, so a graph can only be made through builder().
     */
    private AppGraph() {
    }

    /**
     * Each call returns a new Builder, so two builds give two independent graphs, each with its
     * own set of cached singletons.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * appModule (the application's context) is required; contextModule defaults when unset.
     */
    public static final class Builder {
        /**
         * The holder supplies the context behind contextProvider, getAppContext(),
         * DownloadManagerFactory and ServiceProvider.
         */
        public ContextHolder appModule;
        /**
         * Within the graph only ConnectivityProvider, the source of resourceManagerProvider, is
         * given this module.
         */
        public ContextModule contextModule;

        public Builder appModule(ContextHolder appModule) {
            // A null argument throws NullPointerException here, at the setter, rather than later
            // when build() runs.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder contextModule(ContextModule contextModule) {
            // Null is rejected at once; to get the default, leave this setter uncalled instead of
            // passing null.
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        public AppComponentImpl build() {
            // Throws IllegalStateException naming ContextHolder when appModule was never set, so a
            // graph without an application context cannot be built.
            Preconditions.checkBuilderRequirement(appModule, ContextHolder.class);
            if (contextModule == null) {
                // The default module is made during each build, so two graphs never share one
                // ContextModule object.
                contextModule = new ContextModule();
            }
            // The component's constructor wires every provider before it returns, so the returned
            // graph is complete but has not yet built any object.
            return new AppComponentImpl(appModule, contextModule);
        }
    }

    /**
     * Implements both component interfaces, so one object answers the article views' inject calls
     * and the core accessors, and both read the same cached providers.
     */
    public static final class AppComponentImpl implements ArticleViewComponent, CoreComponent {
        /**
         * Kept because getAppContext reads the context straight from the holder, not through
         * contextProvider.
         */
        public final ContextHolder appModule;
        /**
         * Unlike most fields here it is not wrapped in DoubleCheck, so the graph caches no
         * Context; each get() goes back to ApplicationContextProvider.
         */
        public final Provider<Context> contextProvider;
        public final Provider<AppConfiguration> appConfigurationProvider;
        public final Provider<CacheStore> cacheStoreProvider;
        public final Provider<GeneralInfo> generalInfoProvider;
        public final Provider<AppSettings> appSettingsProvider;
        /**
         * Many bindings below take this provider; being cached, it gives all of them the graph's
         * single ServiceManager.
         */
        public final Provider<ServiceManager> serviceManagerProvider;
        public final Provider<ServiceStore> serviceStoreProvider;
        public final Provider<AccountSession> accountSessionProvider;
        public final Provider<ResourceManager> resourceManagerProvider;
        public final Provider<Analytics2> analyticsProvider;
        public final Provider<ServiceStatusManager> serviceStatusManagerProvider;
        public final Provider<AccountProviders> accountProvidersProvider;
        public final Provider<TrialEligibilityRepository> trialEligibilityRepositoryProvider;
        public final Provider<ArticlePreviewLayoutManager> articlePreviewLayoutManagerProvider;
        public final Provider<AppContext> appContextProvider;
        public final Provider<ServiceReachability> serviceReachabilityProvider;
        public final Provider<AlertDialogFactory> alertDialogFactoryProvider;
        public final Provider<ReadingEvents> readingEventsProvider;
        public final Provider<CrashlyticsExceptionLogger> exceptionLoggerProvider;
        public final Provider<DeviceAuthorizationManager> deviceAuthorizationManagerProvider;
        public final Provider<ScreenFactory> screenFactoryProvider;
        public final Provider<AppRouter> appRouterProvider;
        public final Provider<NavBarProvider> navBarProvider;
        public final Provider<RequestHelper> requestHelperProvider;
        public final Provider<ProfileCache> profileCacheProvider;
        public final Provider<UserProfileRepository> userProfileRepositoryProvider;
        public final Provider<NewspaperProvider> newspaperProvider;
        public final Provider<SubscriptionManager> subscriptionManagerProvider;
        public final Provider<DownloadedStorageController> storageControllerProvider;
        public final Provider<AdsRepository> adsRepositoryProvider;
        public final Provider<AdvertisementViewBuilder> advertisementViewBuilderProvider;
        public final Provider<CustomProfilesController> customProfilesControllerProvider;
        public final Provider<ClientConfigRepository> clientConfigRepositoryProvider;
        public final Provider<OAuthClient> oauthClientProvider;
        public final Provider<TtsManager> ttsManagerProvider;
        public final Provider<MirovikController> mirovikControllerProvider;
        public final Provider<DeepLinking> deepLinkingProvider;
        public final Provider<ArticleFilter> articleFilterProvider;
        public final Provider<NavigationRouter> navigationRouterProvider;
        public final Provider<ViewModelFactory> viewModelFactoryProvider;

        /**
         * Each provider takes only providers assigned above it, so the order of these lines is
         * the order of the dependencies.
         */
        @SuppressWarnings("unchecked")
        AppComponentImpl(ContextHolder appModule, ContextModule contextModule) {
            this.appModule = appModule;
            // The local and the contextProvider field hold the same object, so DeviceStoreFactory
            // and every later factory that takes a context read one source.
            ApplicationContextProvider applicationContextProvider = new ApplicationContextProvider(appModule);
            this.contextProvider = applicationContextProvider;
            // Cached, so every provider handed appConfigurationProvider below, from the ads
            // builders to the router, sees the same AppConfiguration object.
            this.appConfigurationProvider = DoubleCheck.provider(new DeviceStoreFactory(applicationContextProvider));
            // CacheStore, GeneralInfo and AppSettings need only the context, which is why they can
            // be wired this early, before the service manager.
            this.cacheStoreProvider = DoubleCheck.provider(new CacheStoreFactory(contextProvider));
            this.generalInfoProvider = DoubleCheck.provider(new GeneralInfoFactory(contextProvider));
            this.appSettingsProvider = DoubleCheck.provider(new AppSettingsFactory(contextProvider));
            // Most of the service-related bindings below take this provider, so it is wired before
            // all of them; the DoubleCheck wrapper is what makes them share one manager.
            this.serviceManagerProvider = DoubleCheck.provider(new ServiceManagerProvider(contextProvider));
            // ServiceStoreFactory is handed the manager's provider, so it has to come after it.
            this.serviceStoreProvider = DoubleCheck.provider(new ServiceStoreFactory(contextProvider, serviceManagerProvider));
            // AccountManagerFactory is handed the configuration and the service store, so it is
            // wired after both of them.
            this.accountSessionProvider = DoubleCheck.provider(new AccountManagerFactory(contextProvider, appConfigurationProvider, serviceStoreProvider));
            // ConnectivityProvider is the only binding given the ContextModule; its cached result
            // is what getSettings() returns.
            this.resourceManagerProvider = DoubleCheck.provider(new ConnectivityProvider(contextModule, contextProvider));
            // Analytics2 has no inputs; the article filter, injectPageView and the container all
            // receive this one instance.
            this.analyticsProvider = DoubleCheck.provider(new AnalyticsProvider());
            // The Kotlin factories are typed Factory<Any>, hence the raw cast.
            this.serviceStatusManagerProvider = (Provider) DoubleCheck.provider(
                    new DownloadManagerFactory(appModule, contextProvider, serviceManagerProvider));
            // Cached, so ScreenFactoryProvider, getNavigator() and the container's
            // sessionProviderRef all see one AccountProviders, holding the email sign-in added
            // when it is first built.
            this.accountProvidersProvider = DoubleCheck.provider(new AccountProvidersProvider(contextProvider, serviceManagerProvider));
            // Only the service manager is needed; getNetwork() and injectAdView hand out this same
            // repository.
            this.trialEligibilityRepositoryProvider = DoubleCheck.provider(new TrialEligibilityRepositoryProvider(serviceManagerProvider));
            // The LayoutManagerModule is made here and held only by ScreenSizeProvider; the cached
            // result is the one layout manager shared by getArticleDetails(), the three feed
            // inject methods and FlowViewModelProvider.
            this.articlePreviewLayoutManagerProvider = DoubleCheck.provider(new ScreenSizeProvider(new LayoutManagerModule(), contextProvider));
            this.appContextProvider = DoubleCheck.provider(new AppContextProvider(contextProvider));
            // Reachability takes the manager and must be wired before AppRouterProvider, which is
            // handed this provider.
            this.serviceReachabilityProvider = DoubleCheck.provider(new ServiceReachabilityProvider(contextProvider, serviceManagerProvider));
            this.alertDialogFactoryProvider = DoubleCheck.provider(new AlertDialogFactoryProvider());
            // Cached, so getDownloads() and getMyLibrary() return the same ReadingEvents object,
            // and the container's userProvider reads it too.
            this.readingEventsProvider = DoubleCheck.provider(new ReadingEventsProvider());
            // Only the outer ServiceProvider is wrapped in DoubleCheck; the
            // CrashlyticsExceptionLoggerProvider inside it is a plain factory passed as its
            // argument.
            this.exceptionLoggerProvider = DoubleCheck.provider(
                    new ServiceProvider(appModule, new CrashlyticsExceptionLoggerProvider(appConfigurationProvider)));
            // Wired after settings, cache store and manager, which its factory takes; getAds() and
            // injectNavigation hand out this same manager.
            this.deviceAuthorizationManagerProvider = DoubleCheck.provider(new DeviceAuthorizationManagerProvider(
                    appSettingsProvider, cacheStoreProvider, serviceManagerProvider));
            // Follows the account providers because FragmentFactoryImpl is given them;
            // AppRouterProvider then takes this screen factory.
            this.screenFactoryProvider = DoubleCheck.provider(new ScreenFactoryProvider(appConfigurationProvider, accountProvidersProvider));
            // The router takes five earlier bindings, the screen factory last among them, so it is
            // wired only after all of them.
            this.appRouterProvider = DoubleCheck.provider(new AppRouterProvider(
                    contextProvider, serviceManagerProvider, serviceReachabilityProvider, appConfigurationProvider, screenFactoryProvider));
            // The tab bar is handed the router's provider, so it sits right after it; both are
            // cached, so the bar and the container share one router.
            this.navBarProvider = DoubleCheck.provider(new NavBarProviderFactory(appConfigurationProvider, appRouterProvider));
            // RequestHelper has no inputs; cached, so getUser() and the profile repository's
            // PurchaseSync use the same helper.
            this.requestHelperProvider = DoubleCheck.provider(new RequestHelperProvider());
            // One cache per graph, so a profile fetched on one screen is reused by the next.
            this.profileCacheProvider = DoubleCheck.provider(new ProfileCacheProvider());
            // Cached, so getFeedbackRepository(), getUserProfileRepository(), injectAdView and the
            // container's pageProvider all reach one repository.
            this.userProfileRepositoryProvider = DoubleCheck.provider(new UserProfileRepositoryProvider(
                    requestHelperProvider, generalInfoProvider, profileCacheProvider, serviceManagerProvider));
            // Cached, so the container's lazy newspaperProvider and the SharingController built in
            // injectReaderToolbar share one NewspaperProvider.
            this.newspaperProvider = DoubleCheck.provider(new NewspaperProviderProvider(serviceManagerProvider));
            // getSubscriptionInfo() and the container's featureProvider read this one manager.
            this.subscriptionManagerProvider = DoubleCheck.provider(new SubscriptionManagerProvider(serviceManagerProvider));
            this.storageControllerProvider = DoubleCheck.provider(new StorageControllerProvider());
            // Used only in injectReaderToolbar, which builds the repository and passes it inside a
            // SettingsHolder.
            this.adsRepositoryProvider = DoubleCheck.provider(new AdsRepositoryProvider(appConfigurationProvider));
            // Its factory picks the ads framework from the configuration on the first get();
            // because the result is cached, that choice stays fixed for the graph's life.
            this.advertisementViewBuilderProvider = DoubleCheck.provider(new AdvertisementViewBuilderProvider(appConfigurationProvider));
            this.customProfilesControllerProvider = DoubleCheck.provider(new CustomProfilesControllerProvider());
            this.clientConfigRepositoryProvider = DoubleCheck.provider(new ClientConfigRepositoryProvider());
            // OAuthClient reads the configuration's integrations only when getClientConfig() runs,
            // so the client itself can be made before those settings are read.
            this.oauthClientProvider = DoubleCheck.provider(new OAuthClientProvider(appConfigurationProvider));
            // TtsManager is given the application context from contextProvider, not a screen's
            // context.
            this.ttsManagerProvider = DoubleCheck.provider(new TtsManagerProvider(contextProvider));
            // getNotifications() and the container's hotspotControllerRef share this one
            // controller.
            this.mirovikControllerProvider = DoubleCheck.provider(new MirovikControllerProvider(
                    contextProvider, serviceManagerProvider, appConfigurationProvider));
            this.deepLinkingProvider = DoubleCheck.provider(new DeepLinkingProvider());
            // Wired before NavigationRouterProvider, which is handed this provider; getOffline()
            // returns the same filter the router holds.
            this.articleFilterProvider = DoubleCheck.provider(new ArticleFilterProvider(
                    appConfigurationProvider, appSettingsProvider, analyticsProvider));
            // injectReaderToolbar builds the router at once and stores it as the container's
            // deepLinkRouter.
            this.navigationRouterProvider = DoubleCheck.provider(new NavigationRouterProvider(
                    appConfigurationProvider, articleFilterProvider));
            // The view models made from this graph alone; the screens' others come from
            // DaggerAppComponent's map.
            MapProviderFactory.Builder mapBuilder = MapProviderFactory.builder(1);
            // The map key is the view model's class; FlowViewModelProvider is not wrapped in
            // DoubleCheck, so each request makes a new FlowViewModel while its two inputs stay
            // shared.
            mapBuilder.put(FlowViewModel.class, new FlowViewModelProvider(articlePreviewLayoutManagerProvider, appConfigurationProvider));
            // Cached, so getViewModelFactory() always returns the same factory over this one-entry
            // map.
            this.viewModelFactoryProvider = (Provider) DoubleCheck.provider(new ViewModelFactoryProvider(mapBuilder.build()));
        }

        /**
         * A null context from the holder throws NullPointerException here instead of reaching
         * callers.
         */
        @Override
        public Context getAppContext() {
            return Preconditions.checkNotNullFromProvides(appModule.getContext());
        }

        /**
         * As with every accessor over a DoubleCheck provider, the first call builds the object
         * together with everything it depends on, and later calls return that same object.
         */
        @Override
        public ResourceManager getSettings() {
            return resourceManagerProvider.get();
        }

        @Override
        public ServiceManager getCore() {
            return serviceManagerProvider.get();
        }

        @Override
        public AppSettings getCatalog() {
            return appSettingsProvider.get();
        }

        /**
         * The same instance the feed inject methods put in their cacheStore and listing fields.
         */
        @Override
        public ArticlePreviewLayoutManager getArticleDetails() {
            return articlePreviewLayoutManagerProvider.get();
        }

        /**
         * injectReaderToolbar also reads this with get(), so the container's start has already
         * built it.
         */
        @Override
        public ServiceStatusManager getReadingProgress() {
            return serviceStatusManagerProvider.get();
        }

        @Override
        public Analytics2 getLogger() {
            return analyticsProvider.get();
        }

        /**
         * The same repository that injectAdView sets on TrialPresenter.
         */
        @Override
        public TrialEligibilityRepository getNetwork() {
            return trialEligibilityRepositoryProvider.get();
        }

        @Override
        public AppConfiguration getLibrary() {
            return appConfigurationProvider.get();
        }

        /**
         * Holds the email sign-in that AccountProvidersProvider adds before first returning it.
         */
        @Override
        public AccountProviders getNavigator() {
            return accountProvidersProvider.get();
        }

        @Override
        public CacheStore getAccount() {
            return cacheStoreProvider.get();
        }

        /**
         * The same manager injectNavigation places in serviceAuthorizer.
         */
        @Override
        public DeviceAuthorizationManager getAds() {
            return deviceAuthorizationManagerProvider.get();
        }

        @Override
        public ReadingEvents getDownloads() {
            return readingEventsProvider.get();
        }

        // The device library store is also the graph's my-library accessor.
        @Override
        public ReadingEvents getMyLibrary() {
            return readingEventsProvider.get();
        }

        // The container's storageRef reads the same controller.
        @Override
        public DownloadedStorageController getStorage() {
            return storageControllerProvider.get();
        }

        @Override
        public SubscriptionManager getSubscriptionInfo() {
            return subscriptionManagerProvider.get();
        }

        // Not null-checked by its reader (DaggerAppComponent); the profile repository itself.
        @Override
        public UserProfileRepository getFeedbackRepository() {
            return userProfileRepositoryProvider.get();
        }

        // The text-to-speech manager behind the listen buttons.
        @Override
        public TtsManager getAudio() {
            return ttsManagerProvider.get();
        }

        // Glide bound to the application, so loads outlive any one screen.
        @Override
        public RequestManager getImages() {
            // Not held in any provider; each call goes back to Glide.with.
            return Glide.with(getAppContext());
        }

        // The search history in the container's offline database (its readerProvider).
        @Override
        public SearchDatabase getSearch() {
            // Reads through AppContainer.getInstance(), so it works only once the container
            // exists.
            return AppContainer.getInstance().searchDatabase();
        }

        @Override
        public ActivityHelper getPayments() {
            // Returns the cached AppRouter under its ActivityHelper type; it is the same router
            // the tab bar and injectNavigation use.
            return appRouterProvider.get();
        }

        @Override
        public ViewModelFactory getViewModelFactory() {
            return viewModelFactoryProvider.get();
        }

        @Override
        public RequestHelper getUser() {
            // The same helper the profile repository's PurchaseSync was given.
            return requestHelperProvider.get();
        }

        @Override
        public AdvertisementViewBuilder getPdf() {
            // The framework chosen from adsConfig on the first get() of its provider.
            return advertisementViewBuilderProvider.get();
        }

        @Override
        public permissions.PermissionHelper getPermissionHelper() {
            // A new PermissionHelper on each call, not cached, bound to the application context.
            return new permissions.PermissionHelper(getAppContext());
        }

        @Override
        public NewspaperProvider getPreferences() {
            return newspaperProvider.get();
        }

        @Override
        public ArticleFilter getOffline() {
            // The same filter that the navigation router was built with.
            return articleFilterProvider.get();
        }

        // The container creates the one database helper; the graph hands out that instance.
        @Override
        public DatabaseHelper getDatabase() {
            return AppContainer.getInstance().offlineStorage;
        }

        // DalraVanFactory takes this accessor's value as its hot-spot controller.
        @Override
        public MirovikController getNotifications() {
            return mirovikControllerProvider.get();
        }

        // The trackers the application registered (AppContainer.adsFramework).
        @Override
        public AnalyticsTracker getAnalytics() {
            return AppContainer.getInstance().adsFramework;
        }

        @Override
        public UserProfileRepository getUserProfileRepository() {
            // The same cached repository as getFeedbackRepository().
            return userProfileRepositoryProvider.get();
        }

        @Override
        public void injectPageView(AppInstallTracker articleVisitTracker) {
            // Both fields come from cached providers, so every tracker injected here shares one
            // Analytics2 and one AppSettings.
            articleVisitTracker.profile = analyticsProvider.get();
            articleVisitTracker.settings = appSettingsProvider.get();
        }

        @Override
        public void injectAdView(TrialPresenter articleAdInjector) {
            // The eligibility repository is the same one getNetwork() returns.
            articleAdInjector.trialEligibilityRepository = trialEligibilityRepositoryProvider.get();
            // loadEligibility reads the profile repository's service manager.
            articleAdInjector.userProfileRepository = userProfileRepositoryProvider.get();
        }

        @Override
        public void injectArticleHeader(HomeFeedProvider articleHeader) {
            // The feed providers' cacheStore field takes the article layout manager; all three
            // feed inject methods hand out one cached instance.
            articleHeader.cacheStore = articlePreviewLayoutManagerProvider.get();
        }

        @Override
        public void injectArticleFooter(CategoryFeedProvider articleFooter) {
            articleFooter.cacheStore = articlePreviewLayoutManagerProvider.get();
        }

        @Override
        public void injectArticleLayout(ProfileFeed profileFeed) {
            // The same layout manager the two feed providers above receive.
            profileFeed.listing = articlePreviewLayoutManagerProvider.get();
        }

        /**
         * The view takes what it needs from its own component when attached; it has no injected
         * members.
         */
        @Override
        public void injectArticleDetails(ArticleDetailsView articleDetailsView) {
        }

        /** The popup is handed its config by whoever creates it; it has no injected members. */
        @Override
        public void injectNotes(SmartPopupWindow popupNotes) {
        }

        /** The tools block takes what it shows from its bind calls; nothing of it is injected. */
        @Override
        public void injectArticleToolsBlock(ArticleToolsBlock articleToolsBlock) {
        }

        /** A collection's data source is built with its service and collection; nothing to inject. */
        @Override
        public void injectArticleMedia(CollectionFeedDataSource collectionFeedDataSource) {
        }

        /** The comment form builds its own views; nothing of it is injected. */
        @Override
        public void injectAddCommentView(AddCommentView addCommentView) {
        }

        /** A comments thread builds its own repository and reads the configuration itself. */
        @Override
        public void injectCommentsThread(BaseCommentsThreadView baseCommentsThreadView) {
        }

        /** The inline comments under an article, like any thread: nothing injected. */
        @Override
        public void injectCommentSection(RawCommentsThreadView commentSection) {
        }

        /**
         * Like the other comment views, nothing is set on this view here.
         */
        @Override
        public void injectCommentThread(CommentsThreadView commentThreadView) {
        }

        /** An article page takes its article and options from its bind calls; nothing injected. */
        @Override
        public void injectArticleBody(ArticleLayoutBase articleBody) {
        }

        /** The share button sits in the tools block, which has no injected members. */
        @Override
        public void injectSharePanel(ArticleToolsBlock sharePanelView) {
        }

        /** Related stories are handed their items by the article view; nothing injected. */
        @Override
        public void injectRecommendations(RelatedStoriesView recommendationView) {
        }

        @Override
        public void injectNavigation(AuthorizationManager navigator) {
            // All five fields come from cached providers, so the authorization manager shares the
            // graph's service manager, device manager, settings, router and cache store.
            navigator.serviceManager = serviceManagerProvider.get();
            navigator.serviceAuthorizer = deviceAuthorizationManagerProvider.get();
            navigator.preferences = appSettingsProvider.get();
            navigator.sessionInfo = appRouterProvider.get();
            navigator.settingsStore = cacheStoreProvider.get();
        }

        /** The bookmark label lists share the app's one collection store. */
        @Override
        public void inject(ListMapperImpl mapper) {
            // No provider is involved; the shared store is read directly from
            // CollectionRepository.INSTANCE.
            mapper.repository = CollectionRepository.INSTANCE;
        }

        /**
         * Fills the container's fields. Values read with get() are made now; the DoubleCheck.lazy
         * ones only when the container first reads them, so the start does not build them. The
         * setters are the container's injected methods, called after its fields as Dagger does.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void injectReaderToolbar(AppContainer appContainer) {
            // These first three fields are built at once, so the exception logger, and the
            // configuration it takes, exist before any lazy field is read.
            appContainer.context = getAppContext();
            appContainer.appContext = appContextProvider.get();
            appContainer.exceptionLogger = exceptionLoggerProvider.get();
            // Each DoubleCheck.lazy wraps a provider that is itself cached, so the first read
            // builds the graph's single instance, and reads through the container or the accessors
            // share it.
            appContainer.appRefProvider = DoubleCheck.lazy(serviceReachabilityProvider);
            appContainer.networkProvider = DoubleCheck.lazy(alertDialogFactoryProvider);
            appContainer.userProvider = DoubleCheck.lazy(readingEventsProvider);
            appContainer.featureRef = DoubleCheck.lazy(deviceAuthorizationManagerProvider);
            // The router is the app's ActivityHelper; the field is typed by the base class.
            appContainer.activityHelperProvider = DoubleCheck.lazy((Provider) appRouterProvider);
            appContainer.navBarProviderRef = DoubleCheck.lazy(navBarProvider);
            // A lazy handle over the same configuration provider that the eager fields above have
            // already used.
            appContainer.appConfigurationProvider = DoubleCheck.lazy(appConfigurationProvider);
            appContainer.appSettingsProvider = DoubleCheck.lazy(appSettingsProvider);
            appContainer.serviceManagerProvider = DoubleCheck.lazy(serviceManagerProvider);
            // The radio screen's view models: each gets its own link to the radio service.
            app.di.factory.RadioComponent.setComponent(new app.di.factory.RadioComponent(
                    new app.di.factory.RadioServiceNameFactory(new ContextModule(), new app.di.factory.AppComponent.ComponentImpl.ContextProvider(contextProvider)),
                    serviceManagerProvider.get(),
                    () -> new evlenix.ReadingMapHelper(appContainer.getReadingMapStorage().get(), new pi.ReadingMapSection("Radio", 1))));
            // The remaining Ref and Provider fields are lazy too; assigning them builds nothing.
            appContainer.templateProvider = DoubleCheck.lazy(serviceStoreProvider);
            appContainer.configRef = DoubleCheck.lazy(accountSessionProvider);
            appContainer.sessionProviderRef = DoubleCheck.lazy(accountProvidersProvider);
            appContainer.eventRef = DoubleCheck.lazy(articlePreviewLayoutManagerProvider);
            // generalInfoRef holds the built object, not a lazy handle, unlike the Ref fields
            // around it.
            appContainer.generalInfoRef = generalInfoProvider.get();
            appContainer.analytics = analyticsProvider.get();
            // Read with get(), so injecting the container builds the status manager and whatever
            // DownloadManagerFactory needs.
            appContainer.serviceStatusManager = serviceStatusManagerProvider.get();
            appContainer.pageProvider = DoubleCheck.lazy(userProfileRepositoryProvider);
            // Signing in to another account merges the account left's My Newspapers into it.
            appContainer.addMergeTask();
            // A lazy handle over the same cached NewspaperProvider that the SharingController line
            // builds at once.
            appContainer.newspaperProvider = DoubleCheck.lazy(newspaperProvider);
            // Shares carry the link the service makes for the article, issue or source.
            appContainer.pushHolder = new sharing.SharingController(new sharing.BookmarkShareProvider(), newspaperProvider.get(), appContainer.analytics);
            appContainer.featureProvider = DoubleCheck.lazy(subscriptionManagerProvider);
            appContainer.advertisementFramework = DoubleCheck.lazy(advertisementViewBuilderProvider);
            appContainer.customProfilesProvider = DoubleCheck.lazy(customProfilesControllerProvider);
            appContainer.clientConfigRef = DoubleCheck.lazy(clientConfigRepositoryProvider);
            appContainer.oauthClientRef = DoubleCheck.lazy(oauthClientProvider);
            appContainer.ttsManagerRef = DoubleCheck.lazy(ttsManagerProvider);
            appContainer.hotspotControllerRef = DoubleCheck.lazy(mirovikControllerProvider);
            appContainer.linkRouterRef = DoubleCheck.lazy(deepLinkingProvider);
            // The account manager is the service registry under the name its readers use.
            appContainer.accountManagerProvider = DoubleCheck.lazy(serviceManagerProvider);
            appContainer.storageRef = DoubleCheck.lazy(storageControllerProvider);
            // The search history lives in the container's offline database.
            appContainer.readerProvider = DoubleCheck.lazy(new SearchDatabaseProvider(appContainer));
            // Issue layouts read their preloaded article texts from the same database.
            appContainer.articlesReaderProvider = DoubleCheck.lazy((Provider<DownloadedArticlesReader>)
                    () -> new DownloadedArticlesReader(new DownloadedArticlesDbAdapter(appContainer.offlineStorage)));
            // Built now with get(), which also builds the article filter and the configuration,
            // settings and analytics that filter takes.
            appContainer.deepLinkRouter = navigationRouterProvider.get();
            // PurchaseRepository::new is a plain provider; the lazy wrapper calls it on first read
            // and keeps that one repository.
            appContainer.purchaseProvider = DoubleCheck.lazy((Provider<PurchaseRepository>) PurchaseRepository::new);
            // The setters run after the fields; DefaultUserProvider and DownloadServiceClient are
            // made here on each injection, outside the graph's providers.
            appContainer.setUserProvider(new DefaultUserProvider());
            appContainer.setNetworkProvider(new DownloadServiceClient(getAppContext()));
            // The periodic sync job; it unschedules itself while the device has no service.
            appContainer.getSyncManager().schedule();
            // Builds the ads repository now, from the cached configuration, and passes it inside a
            // SettingsHolder to the container's setter.
            appContainer.setDeepLinkRouter(new SettingsHolder(adsRepositoryProvider.get()));
        }

        /**
         * A plain factory: each get() makes a new RequestHelper, and it is only the DoubleCheck
         * wrapper in the constructor that keeps one per graph.
         */
        public static final class RequestHelperProvider implements Factory<RequestHelper> {
            @Override
            public RequestHelper get() {
                return new RequestHelper();
            }
        }

        /**
         * Each get() makes a new cache; only the DoubleCheck around it in the constructor keeps a
         * single one.
         */
        public static final class ProfileCacheProvider implements Factory<ProfileCache> {
            @Override
            public ProfileCache get() {
                return new ProfileCache();
            }
        }

        /** Each repository gets mappers of its own. */
        public static final class UserProfileRepositoryProvider implements Factory<UserProfileRepository> {
            private final Provider<RequestHelper> requestHelperProvider;
            private final Provider<GeneralInfo> generalInfoProvider;
            private final Provider<ProfileCache> profileCacheProvider;
            private final Provider<ServiceManager> serviceManagerProvider;

            public UserProfileRepositoryProvider(Provider<RequestHelper> requestHelperProvider, Provider<GeneralInfo> generalInfoProvider,
                                                 Provider<ProfileCache> profileCacheProvider, Provider<ServiceManager> serviceManagerProvider) {
                this.requestHelperProvider = requestHelperProvider;
                this.generalInfoProvider = generalInfoProvider;
                this.profileCacheProvider = profileCacheProvider;
                this.serviceManagerProvider = serviceManagerProvider;
            }

            @Override
            public UserProfileRepository get() {
                // A PurchaseSync is made for each repository, from the shared RequestHelper and
                // GeneralInfo.
                PurchaseSync purchaseSync = new PurchaseSync(requestHelperProvider.get(), generalInfoProvider.get());
                UserProfileRepository repository = new UserProfileRepository(purchaseSync, profileCacheProvider.get(),
                        new ProfileMapper(), new SparseArrayMapper(), new UpdateCcDataMapper());
                // The repository receives its service manager only after construction, through
                // this field.
                repository.serviceManager = serviceManagerProvider.get();
                return repository;
            }
        }

        public static final class NewspaperProviderProvider implements Factory<NewspaperProvider> {
            private final Provider<ServiceManager> serviceManagerProvider;

            public NewspaperProviderProvider(Provider<ServiceManager> serviceManagerProvider) {
                this.serviceManagerProvider = serviceManagerProvider;
            }

            @Override
            public NewspaperProvider get() {
                return new NewspaperProvider(serviceManagerProvider.get());
            }
        }

        public static final class SubscriptionManagerProvider implements Factory<SubscriptionManager> {
            private final Provider<ServiceManager> serviceManagerProvider;

            public SubscriptionManagerProvider(Provider<ServiceManager> serviceManagerProvider) {
                this.serviceManagerProvider = serviceManagerProvider;
            }

            @Override
            public SubscriptionManager get() {
                return new SubscriptionManager(serviceManagerProvider.get());
            }
        }

        public static final class AdsRepositoryProvider implements Factory<AdsRepository> {
            private final Provider<AppConfiguration> appConfigurationProvider;

            public AdsRepositoryProvider(Provider<AppConfiguration> appConfigurationProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
            }

            @Override
            public AdsRepository get() {
                return new AdsRepository(appConfigurationProvider.get());
            }
        }

        /** No ads SDK is built in, so the builder shows nothing (AdManagerProvider needs the SDK's ad config). */
        // The configuration picks the ads SDK: AdMob (banners only) or Ad Manager.
        public static final class AdvertisementViewBuilderProvider implements Factory<AdvertisementViewBuilder> {
            private final Provider<AppConfiguration> appConfigurationProvider;

            public AdvertisementViewBuilderProvider(Provider<AppConfiguration> appConfigurationProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
            }

            @Override
            public AdvertisementViewBuilder get() {
                // AdManagerProvider and AdMobBannerProvider are both made on each get(), before
                // adsConfig decides which framework is returned: true picks AdMob, false Ad
                // Manager.
                AdvertisementFrameworks frameworks = new AdvertisementFrameworks(new AdManagerProvider(), new AdMobBannerProvider());
                return appConfigurationProvider.get().adsConfig.getUseAdMob()
                        ? frameworks.getAdMobAdvertisementFramework() : frameworks.getAdManagerAdvertisementFramework();
            }
        }

        public static final class CustomProfilesControllerProvider implements Factory<CustomProfilesController> {
            @Override
            public CustomProfilesController get() {
                return new CustomProfilesController();
            }
        }

        public static final class FlowViewModelProvider implements Factory<FlowViewModel> {
            private final Provider<ArticlePreviewLayoutManager> layoutManagerProvider;
            private final Provider<AppConfiguration> appConfigurationProvider;

            public FlowViewModelProvider(Provider<ArticlePreviewLayoutManager> layoutManagerProvider,
                                         Provider<AppConfiguration> appConfigurationProvider) {
                this.layoutManagerProvider = layoutManagerProvider;
                this.appConfigurationProvider = appConfigurationProvider;
            }

            @Override
            public FlowViewModel get() {
                return new FlowViewModel(layoutManagerProvider.get(), appConfigurationProvider.get());
            }
        }

        public static final class TtsManagerProvider implements Factory<TtsManager> {
            private final Provider<Context> contextProvider;

            public TtsManagerProvider(Provider<Context> contextProvider) {
                this.contextProvider = contextProvider;
            }

            @Override
            public TtsManager get() {
                // The context is the application one from contextProvider, so the manager does not
                // hold on to any screen.
                return new TtsManager(contextProvider.get());
            }
        }

        public static final class ClientConfigRepositoryProvider implements Factory<ClientConfigRepository> {
            @Override
            public ClientConfigRepository get() {
                return new ClientConfigRepository();
            }
        }

        public static final class OAuthClientProvider implements Factory<OAuthClient> {
            private final Provider<AppConfiguration> appConfigurationProvider;

            public OAuthClientProvider(Provider<AppConfiguration> appConfigurationProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
            }

            @Override
            public OAuthClient get() {
                return new OAuthClient(appConfigurationProvider.get());
            }
        }

        public static final class MirovikControllerProvider implements Factory<MirovikController> {
            private final Provider<Context> contextProvider;
            private final Provider<ServiceManager> serviceManagerProvider;
            private final Provider<AppConfiguration> appConfigurationProvider;

            public MirovikControllerProvider(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider,
                                             Provider<AppConfiguration> appConfigurationProvider) {
                this.contextProvider = contextProvider;
                this.serviceManagerProvider = serviceManagerProvider;
                this.appConfigurationProvider = appConfigurationProvider;
            }

            @Override
            public MirovikController get() {
                return new MirovikController(contextProvider.get(), serviceManagerProvider.get(), appConfigurationProvider.get());
            }
        }

        public static final class DeepLinkingProvider implements Factory<DeepLinking> {
            @Override
            public DeepLinking get() {
                return new DeepLinking();
            }
        }

        /** One filter per graph: the article navigation and the auto-translation read the same rules. */
        public static final class ArticleFilterProvider implements Factory<ArticleFilter> {
            private final Provider<AppConfiguration> appConfigurationProvider;
            private final Provider<AppSettings> appSettingsProvider;
            private final Provider<Analytics2> analyticsProvider;

            public ArticleFilterProvider(Provider<AppConfiguration> appConfigurationProvider, Provider<AppSettings> appSettingsProvider,
                                         Provider<Analytics2> analyticsProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
                this.appSettingsProvider = appSettingsProvider;
                this.analyticsProvider = analyticsProvider;
            }

            @Override
            public ArticleFilter get() {
                return new ArticleFilter(appConfigurationProvider.get(), appSettingsProvider.get(), analyticsProvider.get());
            }
        }

        public static final class NavigationRouterProvider implements Factory<NavigationRouter> {
            private final Provider<AppConfiguration> appConfigurationProvider;
            private final Provider<ArticleFilter> articleFilterProvider;

            public NavigationRouterProvider(Provider<AppConfiguration> appConfigurationProvider, Provider<ArticleFilter> articleFilterProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
                this.articleFilterProvider = articleFilterProvider;
            }

            @Override
            public NavigationRouter get() {
                // The filter provider's get() returns the graph's one filter, the same object
                // getOffline() returns.
                return new NavigationRouter(appConfigurationProvider.get(), articleFilterProvider.get());
            }
        }

        public static final class StorageControllerProvider implements Factory<DownloadedStorageController> {
            @Override
            public DownloadedStorageController get() {
                return new DownloadedStorageController();
            }
        }

        public static final class SearchDatabaseProvider implements Factory<SearchDatabase> {
            private final AppContainer appContainer;

            /**
             * Holds the container itself, so offlineStorage is read when get() runs, not when the
             * factory is made.
             */
            public SearchDatabaseProvider(AppContainer appContainer) {
                this.appContainer = appContainer;
            }

            @Override
            public SearchDatabase get() {
                // A new SearchDatabase on each get(); the container holds it behind a lazy handle,
                // so it is made there once.
                return new SearchDatabase(appContainer.offlineStorage);
            }
        }

        /** One ServiceManager per graph; it loads the stored services when first made. */
        public static final class ServiceManagerProvider implements Factory<ServiceManager> {
            private final Provider<Context> contextProvider;

            public ServiceManagerProvider(Provider<Context> contextProvider) {
                this.contextProvider = contextProvider;
            }

            @Override
            public ServiceManager get() {
                return new ServiceManager(contextProvider.get());
            }
        }

        public static final class AnalyticsProvider implements Factory<Analytics2> {
            @Override
            public Analytics2 get() {
                return new Analytics2();
            }
        }

        public static final class AppContextProvider implements Factory<AppContext> {
            private final Provider<Context> contextProvider;

            public AppContextProvider(Provider<Context> contextProvider) {
                this.contextProvider = contextProvider;
            }

            @Override
            public AppContext get() {
                return new AppContext(contextProvider.get());
            }
        }

        public static final class ServiceReachabilityProvider implements Factory<ServiceReachability> {
            private final Provider<Context> contextProvider;
            private final Provider<ServiceManager> serviceManagerProvider;

            public ServiceReachabilityProvider(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
                this.contextProvider = contextProvider;
                this.serviceManagerProvider = serviceManagerProvider;
            }

            @Override
            public ServiceReachability get() {
                return new ServiceReachability(contextProvider.get(), serviceManagerProvider.get());
            }
        }

        public static final class AlertDialogFactoryProvider implements Factory<AlertDialogFactory> {
            @Override
            public AlertDialogFactory get() {
                return new AlertDialogFactory();
            }
        }

        /** The device library store; it loads its items from the offline database when first read. */
        public static final class ReadingEventsProvider implements Factory<ReadingEvents> {
            @Override
            public ReadingEvents get() {
                return new ReadingEvents();
            }
        }

        public static final class CrashlyticsExceptionLoggerProvider implements Factory<CrashlyticsExceptionLogger> {
            private final Provider<AppConfiguration> appConfigurationProvider;

            public CrashlyticsExceptionLoggerProvider(Provider<AppConfiguration> appConfigurationProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
            }

            @Override
            public CrashlyticsExceptionLogger get() {
                return new CrashlyticsExceptionLogger(appConfigurationProvider.get());
            }
        }

        /**
         * The migration context reads the container's migrations when made, so the manager is
         * built only once the container exists (featureRef is lazy).
         */
        public static final class DeviceAuthorizationManagerProvider implements Factory<DeviceAuthorizationManager> {
            private final Provider<AppSettings> appSettingsProvider;
            private final Provider<CacheStore> cacheStoreProvider;
            private final Provider<ServiceManager> serviceManagerProvider;

            public DeviceAuthorizationManagerProvider(Provider<AppSettings> appSettingsProvider, Provider<CacheStore> cacheStoreProvider,
                                                      Provider<ServiceManager> serviceManagerProvider) {
                this.appSettingsProvider = appSettingsProvider;
                this.cacheStoreProvider = cacheStoreProvider;
                this.serviceManagerProvider = serviceManagerProvider;
            }

            @Override
            public DeviceAuthorizationManager get() {
                // A new AccountSettingsMigrationContext is made with each manager, outside the
                // graph's providers.
                return new DeviceAuthorizationManager(appSettingsProvider.get(), cacheStoreProvider.get(), serviceManagerProvider.get(),
                        new AccountSettingsMigrationContext());
            }
        }

        /** The screens this build offers; the ones it lacks throw when asked for. */
        public static final class ScreenFactoryProvider implements Factory<ScreenFactory> {
            private final Provider<AppConfiguration> appConfigurationProvider;
            private final Provider<AccountProviders> accountProvidersProvider;

            public ScreenFactoryProvider(Provider<AppConfiguration> appConfigurationProvider, Provider<AccountProviders> accountProvidersProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
                this.accountProvidersProvider = accountProvidersProvider;
            }

            @Override
            public ScreenFactory get() {
                // FragmentFactoryImpl is what the graph supplies as its ScreenFactory.
                return new FragmentFactoryImpl(appConfigurationProvider.get(), accountProvidersProvider.get());
            }
        }

        /**
         * The plain router: PurchaseRouter, its subclass that opens the Kym purchase page, also
         * takes a TokenService and a NewspaperProvider, which the graph cannot make yet.
         */
        public static final class AppRouterProvider implements Factory<AppRouter> {
            private final Provider<Context> contextProvider;
            private final Provider<ServiceManager> serviceManagerProvider;
            private final Provider<ServiceReachability> serviceReachabilityProvider;
            private final Provider<AppConfiguration> appConfigurationProvider;
            private final Provider<ScreenFactory> screenFactoryProvider;

            public AppRouterProvider(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider,
                                     Provider<ServiceReachability> serviceReachabilityProvider,
                                     Provider<AppConfiguration> appConfigurationProvider, Provider<ScreenFactory> screenFactoryProvider) {
                this.contextProvider = contextProvider;
                this.serviceManagerProvider = serviceManagerProvider;
                this.serviceReachabilityProvider = serviceReachabilityProvider;
                this.appConfigurationProvider = appConfigurationProvider;
                this.screenFactoryProvider = screenFactoryProvider;
            }

            @Override
            public AppRouter get() {
                return new AppRouter(contextProvider.get(), serviceManagerProvider.get(), serviceReachabilityProvider.get(),
                        appConfigurationProvider.get(), screenFactoryProvider.get());
            }
        }

        /** The launcher's tab bar: local store, home, my library, more, each routed through the app's router. */
        public static final class NavBarProviderFactory implements Factory<NavBarProvider> {
            private final Provider<AppConfiguration> appConfigurationProvider;
            private final Provider<AppRouter> appRouterProvider;

            public NavBarProviderFactory(Provider<AppConfiguration> appConfigurationProvider, Provider<AppRouter> appRouterProvider) {
                this.appConfigurationProvider = appConfigurationProvider;
                this.appRouterProvider = appRouterProvider;
            }

            @Override
            public NavBarProvider get() {
                // MainNavigation is returned as the NavBarProvider and is given the graph's one
                // router.
                return new MainNavigation(appConfigurationProvider.get(), appRouterProvider.get());
            }
        }

        public static final class AccountProvidersProvider implements Factory<AccountProviders> {
            private final Provider<Context> contextProvider;
            private final Provider<ServiceManager> serviceManagerProvider;

            public AccountProvidersProvider(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
                this.contextProvider = contextProvider;
                this.serviceManagerProvider = serviceManagerProvider;
            }

            @Override
            public AccountProviders get() {
                // addProvider runs before the object is returned, so every reader of the cached
                // AccountProviders sees the email sign-in.
                AccountProviders providers = new AccountProviders(contextProvider.get(), serviceManagerProvider.get());
                // The sign-in systems this build carries; the client configuration's
                // externalSystems pick which of them each screen shows.
                providers.addProvider(new onboarding.EmailAuthorization(contextProvider.get()));
                return providers;
            }
        }

        public static final class TrialEligibilityRepositoryProvider implements Factory<TrialEligibilityRepository> {
            private final Provider<ServiceManager> serviceManagerProvider;

            public TrialEligibilityRepositoryProvider(Provider<ServiceManager> serviceManagerProvider) {
                this.serviceManagerProvider = serviceManagerProvider;
            }

            @Override
            public TrialEligibilityRepository get() {
                // The repository is given the graph's one ServiceManager.
                return new TrialEligibilityRepository(serviceManagerProvider.get());
            }
        }
    }
}
