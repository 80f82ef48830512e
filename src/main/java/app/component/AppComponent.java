/*
 * Builds, by hand, a graph of view-model and service providers from one AppDependencies object. A
 * Builder takes the dependencies, and build() creates a ViewModelComponentImpl whose constructor
 * wires every provider in a fixed order. First come small providers that fetch one object from
 * AppDependencies on each get(). Then come view-model providers composed from those, and a
 * class-keyed map of six view-model providers handed to the view model factory. Last are the
 * billing and trial-eligibility providers. Providers wrapped in DoubleCheck.provider create their
 * object on the first get() and keep it for that component, while the others are not cached here.
 */
package app.component;

import app.account.AccountViewModel;
import app.account.AccountViewModelProvider;

import app.accountdetails.AccountDetailsViewModel;
import app.accountdetails.AccountDetailsViewModelProvider;

import app.analytics.AnalyticsTracker;

import app.api.TrialEligibilityRepository;
import app.api.TrialEligibilityRepositoryProvider;

import app.accounts.authorization.AuthorizationViewModel;
import app.authorization.AuthorizationViewModelProvider;
import app.accounts.authorization.EmailConsentViewModel;
import app.authorization.EmailConsentViewModelProvider;

import app.billing.BillingService;
import app.billing.BillingServiceProvider;

import app.catalog.CatalogCache;
import app.catalog.CatalogCacheProvider;
import app.catalog.CatalogRepository;
import app.catalog.CatalogRepositoryProvider;

import dagger.internal.Preconditions;

import dagger.internal.DaggerCollections;

import app.devices.DeviceViewModel;
import app.devices.DeviceViewModelProvider;

import app.di.AppDependencies;
import app.di2.ArticleViewComponent;
import app.di2.ViewModelFactory;
import app.di2.ViewModelFactoryProvider;

import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import app.library.LibraryManager;
import app.library.LibrarySync;

import app.network.ApiClient;
import app.network.ConnectionManager;
import app.network.NetworkMonitor;

import app.offers.OfferStore;
import app.offers.OfferStoreProvider;

import app.profile.ProfileStore;
import app.profile.ProfileStoreProvider;

import app.promo.AccountCheck;
import app.promo.AccountCheckProvider;
import app.promo.EligibilityCheck;
import app.promo.EligibilityCheckProvider;
import app.promo.SubscriptionCheck;
import app.promo.SubscriptionCheckProvider;

import app.reachability.ReachabilityProvider;
import app.reachability.ReachabilityRepositoryProvider;

import um.RequestHelper;

import app.settings.UserSettings;

import app.storage.StorageManager;

import app.subscriptions.SubscriptionsViewModel;
import app.subscriptions.SubscriptionsViewModelProvider;

import com.evsanor.pressreader.android.core.ServiceManager;

import java.util.LinkedHashMap;

// Builds the view model component on top of the app-level dependencies.
public final class AppComponent {
  /**
   * Each call gives an independent Builder whose base is still unset.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * build() fails through Preconditions.checkBuilderRequirement when base was never set. Each build() makes a
   * new component, so cached providers are per component, not shared between builds.
   */
  public static final class Builder {
    /**
     * Stays null until setBase runs or the field is assigned directly. build() reads it at call
     * time and passes that reference on, so changing the field later does not affect components
     * already built.
     */
    public AppDependencies base;

    public final ViewModelComponentImpl build() {
      Preconditions.checkBuilderRequirement(base, AppDependencies.class);
      return new ViewModelComponentImpl(base);
    }

    /**
     * The parameter type is ArticleViewComponent, which the assignment shows is an
     * AppDependencies, so only that subtype can be set this way. A second call overwrites the
     * first.
     */
    public final void setBase(ArticleViewComponent base) {
      this.base = base;
    }
  }

  /**
   * All providers are wired once, in the constructor. Unwrapped providers read from dependencies
   * on every get(). Those wrapped in DoubleCheck.provider hold one instance per component.
   */
  public static final class ViewModelComponentImpl implements ViewModelComponent {
    /**
     * The same object is held by every dependency-reading provider below. Outside the constructor,
     * the component never reads it itself.
     */
    public final AppDependencies dependencies;
    public final AnalyticsTrackerProvider analyticsTrackerProvider;
    public final ServiceManagerProvider serviceManagerProvider;
    public final UserSettingsProvider userSettingsProvider;
    public final LibraryManagerProvider libraryManagerProvider;
    public final AuthorizationViewModelProvider authorizationViewModelProvider;
    public final EmailConsentViewModelProvider emailConsentViewModelProvider;
    public final ConnectionManagerProvider connectionManagerProvider;
    public final AccountDetailsViewModelProvider accountDetailsViewModelProvider;
    public final AccountViewModelProvider accountViewModelProvider;
    /**
     * Cached per component, so the catalog repository, which receives this provider, shares one
     * ProfileStore with anything else that asks for it.
     */
    public final Provider<ProfileStore> profileStoreProvider;
    public final Provider<CatalogRepository> catalogRepositoryProvider;
    public final DeviceViewModelProvider deviceViewModelProvider;
    public final SubscriptionsViewModelProvider subscriptionsViewModelProvider;
    /**
     * One factory per component. It receives the view-model map through a provider, not as the map
     * itself.
     */
    public final Provider<ViewModelFactory> viewModelFactoryProvider;
    public final Provider<CatalogCache> catalogCacheProvider;
    public final Provider<BillingService> billingServiceProvider;
    public final Provider<OfferStore> offerStoreProvider;
    public final Provider<EligibilityCheck> eligibilityCheckProvider;
    public final Provider<SubscriptionCheck> subscriptionCheckProvider;
    public final Provider<AccountCheck> accountCheckProvider;
    public final Provider<TrialEligibilityRepository> trialEligibilityRepositoryProvider;

    /**
     * Assignment order matters because a provider must exist before it is passed into another.
     * profileStoreProvider precedes catalogRepositoryProvider, which precedes the device,
     * reachability and subscriptions providers. All six view-model providers are set before the
     * map is filled, and the billing, offer and three check providers before the trial eligibility
     * provider.
     */
    public ViewModelComponentImpl(AppDependencies dependencies) {
      this.dependencies = dependencies;
      analyticsTrackerProvider = new AnalyticsTrackerProvider(dependencies);
      // apiClientProvider and networkMonitorProvider are locals. They are captured only by the
      // providers built from them and cannot be reached from the component afterwards.
      ApiClientProvider apiClientProvider = new ApiClientProvider(dependencies);
      NetworkMonitorProvider networkMonitorProvider = new NetworkMonitorProvider(dependencies);
      serviceManagerProvider = new ServiceManagerProvider(dependencies);
      userSettingsProvider = new UserSettingsProvider(dependencies);
      libraryManagerProvider = new LibraryManagerProvider(dependencies);
      authorizationViewModelProvider = new AuthorizationViewModelProvider(analyticsTrackerProvider, apiClientProvider,
          networkMonitorProvider, serviceManagerProvider, userSettingsProvider, libraryManagerProvider);
      emailConsentViewModelProvider = new EmailConsentViewModelProvider(serviceManagerProvider, analyticsTrackerProvider);
      connectionManagerProvider = new ConnectionManagerProvider(dependencies);
      accountDetailsViewModelProvider = new AccountDetailsViewModelProvider(analyticsTrackerProvider, apiClientProvider,
          networkMonitorProvider, connectionManagerProvider, serviceManagerProvider);
      accountViewModelProvider = new AccountViewModelProvider(userSettingsProvider, apiClientProvider,
          analyticsTrackerProvider, libraryManagerProvider);
      // The first get() builds the ProfileStore from the API client provider, and every later
      // get() on this component returns that same object.
      profileStoreProvider = DoubleCheck.provider(new ProfileStoreProvider(apiClientProvider));
      // Cached like the profile store. This one instance serves the device, reachability and
      // subscriptions providers below.
      catalogRepositoryProvider = DoubleCheck.provider(new CatalogRepositoryProvider(profileStoreProvider, serviceManagerProvider));
      DeviceSettingsProvider deviceSettingsProvider = new DeviceSettingsProvider(dependencies);
      // This is an alias of the same provider object, so the device and subscriptions view models
      // use the identical tracker provider as the other view models.
      AnalyticsTrackerProvider analyticsTracker = analyticsTrackerProvider;
      this.deviceViewModelProvider = new DeviceViewModelProvider(catalogRepositoryProvider, deviceSettingsProvider,
          analyticsTracker, userSettingsProvider, libraryManagerProvider);
      // Reachability is built on the cached catalog repository and reaches the rest of the graph
      // only through the subscriptions view-model provider.
      ReachabilityRepositoryProvider reachabilityRepositoryProvider = new ReachabilityRepositoryProvider(catalogRepositoryProvider);
      ReachabilityProvider reachabilityProvider = new ReachabilityProvider(reachabilityRepositoryProvider);
      LibrarySyncProvider librarySyncProvider = new LibrarySyncProvider(dependencies);
      this.subscriptionsViewModelProvider = new SubscriptionsViewModelProvider(reachabilityProvider, connectionManagerProvider,
          serviceManagerProvider, librarySyncProvider, catalogRepositoryProvider, analyticsTracker);
      // The expected size of 6 matches the six entries put below. LinkedHashMap keeps insertion
      // order: authorization, email consent, account details, account, device, subscriptions.
      LinkedHashMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(6);
      AuthorizationViewModelProvider authorizationProvider = authorizationViewModelProvider;
      // checkNotNull throws NullPointerException with the message "provider" when given null, so a
      // null value never enters the map.
      Preconditions.checkNotNull(authorizationProvider, "provider");
      // Keyed by view-model class, so looking up a class yields the provider that builds it. A
      // second put for the same class would replace the first entry.
      map.put(AuthorizationViewModel.class, authorizationProvider);
      EmailConsentViewModelProvider emailConsentProvider = emailConsentViewModelProvider;
      Preconditions.checkNotNull(emailConsentProvider, "provider");
      map.put(EmailConsentViewModel.class, emailConsentProvider);
      AccountDetailsViewModelProvider accountDetailsProvider = accountDetailsViewModelProvider;
      Preconditions.checkNotNull(accountDetailsProvider, "provider");
      map.put(AccountDetailsViewModel.class, accountDetailsProvider);
      AccountViewModelProvider accountProvider = accountViewModelProvider;
      Preconditions.checkNotNull(accountProvider, "provider");
      map.put(AccountViewModel.class, accountProvider);
      DeviceViewModelProvider deviceProvider = this.deviceViewModelProvider;
      Preconditions.checkNotNull(deviceProvider, "provider");
      map.put(DeviceViewModel.class, deviceProvider);
      SubscriptionsViewModelProvider subscriptionsProvider = this.subscriptionsViewModelProvider;
      Preconditions.checkNotNull(subscriptionsProvider, "provider");
      map.put(SubscriptionsViewModel.class, subscriptionsProvider);
      // InstanceFactory returns this one map instance on every get(), so the map is built once per
      // component and never rebuilt.
      Provider providerMap = InstanceFactory.create(map);
      viewModelFactoryProvider = DoubleCheck.provider(new ViewModelFactoryProvider(providerMap));
      // InstanceHolder.INSTANCE is one factory object shared by all components. The DoubleCheck
      // wrapper created here is new, so each component calls that factory at most once and keeps
      // its own result.
      catalogCacheProvider = DoubleCheck.provider(CatalogCacheProvider.InstanceHolder.INSTANCE);
      // The request helper and storage manager providers are used only by the billing service
      // provider below.
      RequestHelperProvider requestHelperProvider = new RequestHelperProvider(dependencies);
      StorageManagerProvider storageManagerProvider = new StorageManagerProvider(dependencies);
      billingServiceProvider = DoubleCheck.provider(new BillingServiceProvider(requestHelperProvider, storageManagerProvider));
      // The offer store and the eligibility, subscription and account checks use the same
      // arrangement as the catalog cache: a shared factory with a per-component cache.
      offerStoreProvider = DoubleCheck.provider(OfferStoreProvider.InstanceHolder.INSTANCE);
      eligibilityCheckProvider = DoubleCheck.provider(EligibilityCheckProvider.InstanceHolder.INSTANCE);
      subscriptionCheckProvider = DoubleCheck.provider(SubscriptionCheckProvider.InstanceHolder.INSTANCE);
      accountCheckProvider = DoubleCheck.provider(AccountCheckProvider.InstanceHolder.INSTANCE);
      // The trial eligibility repository receives five cached providers, so every get() it makes
      // on them returns the single instance of this component.
      trialEligibilityRepositoryProvider = DoubleCheck.provider(new TrialEligibilityRepositoryProvider(billingServiceProvider,
          offerStoreProvider, eligibilityCheckProvider, subscriptionCheckProvider, accountCheckProvider));
    }

    /**
     * Each get() reads from dependencies at call time and passes the result through
     * Preconditions.checkNotNullFromComponent. A missing dependency therefore fails when first requested, not at
     * construction.
     */
    public static final class AnalyticsTrackerProvider implements Provider {
      public final AppDependencies dependencies;

      public AnalyticsTrackerProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        // Fetched again on every get(). Caching happens only where a provider is wrapped in
        // DoubleCheck.provider.
        AnalyticsTracker tracker = dependencies.getAnalyticsTracker();
        Preconditions.checkNotNullFromComponent(tracker);
        return tracker;
      }
    }

    /**
     * Used by the authorization, account-details and account view-model providers, and by the
     * profile store provider.
     */
    public static final class ApiClientProvider implements Provider {
      public final AppDependencies dependencies;

      public ApiClientProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        ApiClient client = dependencies.getApiClient();
        Preconditions.checkNotNullFromComponent(client);
        return client;
      }
    }

    /**
     * Used only by the authorization and account-details view-model providers.
     */
    public static final class NetworkMonitorProvider implements Provider {
      public final AppDependencies dependencies;

      public NetworkMonitorProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        NetworkMonitor monitor = dependencies.getNetworkMonitor();
        Preconditions.checkNotNullFromComponent(monitor);
        return monitor;
      }
    }

    /**
     * Used by the authorization, email-consent, account-details and subscriptions view-model
     * providers, and by the catalog repository provider.
     */
    public static final class ServiceManagerProvider implements Provider {
      public final AppDependencies dependencies;

      public ServiceManagerProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        ServiceManager manager = dependencies.getServiceManager();
        Preconditions.checkNotNullFromComponent(manager);
        return manager;
      }
    }

    /**
     * Used by the authorization, account and device view-model providers.
     */
    public static final class UserSettingsProvider implements Provider {
      public final AppDependencies dependencies;

      public UserSettingsProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        UserSettings settings = dependencies.getUserSettings();
        Preconditions.checkNotNullFromComponent(settings);
        return settings;
      }
    }

    /**
     * Used by the authorization, account and device view-model providers.
     */
    public static final class LibraryManagerProvider implements Provider {
      public final AppDependencies dependencies;

      public LibraryManagerProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        LibraryManager manager = dependencies.getLibraryManager();
        Preconditions.checkNotNullFromComponent(manager);
        return manager;
      }
    }

    /**
     * Used by the account-details and subscriptions view-model providers.
     */
    public static final class ConnectionManagerProvider implements Provider {
      public final AppDependencies dependencies;

      public ConnectionManagerProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        ConnectionManager manager = dependencies.getConnectionManager();
        Preconditions.checkNotNullFromComponent(manager);
        return manager;
      }
    }

    /**
     * Unlike the other providers here, this returns the value without Preconditions.checkNotNullFromComponent.
     */
    public static final class DeviceSettingsProvider implements Provider {
      public final AppDependencies dependencies;

      public DeviceSettingsProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        // Whatever getDeviceSettings() returns, null included, goes straight to the device
        // view-model provider, its only user.
        return dependencies.getDeviceSettings();
      }
    }

    /**
     * Its only user is the subscriptions view-model provider.
     */
    public static final class LibrarySyncProvider implements Provider {
      public final AppDependencies dependencies;

      public LibrarySyncProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        LibrarySync sync = dependencies.getLibrarySync();
        Preconditions.checkNotNullFromComponent(sync);
        return sync;
      }
    }

    /**
     * Feeds only the billing service provider.
     */
    public static final class RequestHelperProvider implements Provider {
      public final AppDependencies dependencies;

      public RequestHelperProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        RequestHelper helper = dependencies.getRequestHelper();
        Preconditions.checkNotNullFromComponent(helper);
        return helper;
      }
    }

    /**
     * Feeds only the billing service provider, together with the request helper provider.
     */
    public static final class StorageManagerProvider implements Provider {
      public final AppDependencies dependencies;

      public StorageManagerProvider(AppDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public final Object get() {
        StorageManager manager = dependencies.getStorageManager();
        Preconditions.checkNotNullFromComponent(manager);
        return manager;
      }
    }
  }
}
