/*
 * Dagger factory that builds a new AccountDetailsViewModel on each get() from five providers:
 * device authorization manager, app configuration, analytics, auth-URL use case and account
 * providers. Four providers arrive as app-component constructor arguments. The auth-URL provider
 * is taken from the GetAuthUrlUseCaseFactory holder instead.
 */
package accountdetails;

import app.component.AppComponent;

import eh.GetAuthUrlUseCase;

import eh.GetAuthUrlUseCaseFactory;

import app.books.AccountProviders;

import analytics.Analytics2;

import javax.inject.Provider;

import app.account.ops.DeviceAuthorizationManager;

import app.di.providers.AppConfiguration;

public final class AccountDetailsFactory implements dagger.internal.Factory {
    public final Provider<DeviceAuthorizationManager> profileProvider;
    public final Provider<AppConfiguration> sessionProvider;
    public final Provider<Analytics2> settingsProvider;
    public final Provider<GetAuthUrlUseCase> authProvider;

    public AccountDetailsFactory(AppComponent.AppComponentImpl.DeviceAuthorizationManagerProvider deviceAuthorizationManagerProvider, AppComponent.AppComponentImpl.ConfigProvider configProvider, AppComponent.AppComponentImpl.AnalyticsProvider analyticsProvider, AppComponent.AppComponentImpl.AccountProvidersProvider accountProvidersProvider) {
        // The auth-URL provider is not a constructor parameter; the INSTANCE held by
        // GetAuthUrlUseCaseFactory.InstanceHolder is used.
        GetAuthUrlUseCaseFactory getAuthUrlUseCaseFactory = GetAuthUrlUseCaseFactory.InstanceHolder.INSTANCE;
        this.profileProvider = deviceAuthorizationManagerProvider;
        this.sessionProvider = configProvider;
        this.settingsProvider = analyticsProvider;
        // Casting through the raw Provider type lets the factory be stored in the
        // Provider<GetAuthUrlUseCase> field.
        this.authProvider = (Provider<GetAuthUrlUseCase>) (Provider) getAuthUrlUseCaseFactory;
        this.analyticsProvider = accountProvidersProvider;
    }

    @Override
    public final Object get() {
        // Every provider is queried on each get(), so whether the view model gets shared instances
        // depends on each provider's own scoping.
        DeviceAuthorizationManager deviceAuthorizationManager = this.profileProvider.get();
        AppConfiguration accountRepository = this.sessionProvider.get();
        Analytics2 appSettings = this.settingsProvider.get();
        GetAuthUrlUseCase authUrlProvider = this.authProvider.get();
        AccountProviders analytics = this.analyticsProvider.get();
        // Arguments follow the view model's constructor order: manager, configuration, analytics,
        // auth-URL use case, account providers.
        return new AccountDetailsViewModel(deviceAuthorizationManager, accountRepository, appSettings, authUrlProvider, analytics);
    }

    /**
     * Holds the account providers; it is assigned in the constructor like the other fields.
     */
    public final Provider<AccountProviders> analyticsProvider;
}
