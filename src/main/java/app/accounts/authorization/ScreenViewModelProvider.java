/*
 * Dependency-injection factory that builds a new AuthorizationViewModel on every get call. The
 * constructor stores six providers. get asks each one for a value and passes them on in this
 * order: analytics, app configuration, cache store, service manager, device authorization manager,
 * account providers.
 */
package app.accounts.authorization;

import analytics.Analytics2;
import app.account.ops.DeviceAuthorizationManager;
import app.books.AccountProviders;
import app.di.providers.AppConfiguration;
import app.di.providers.CacheStore;
import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ScreenViewModelProvider implements Factory {
    public final Provider<Analytics2> settingsProvider;
    public final Provider<AppConfiguration> sessionProvider;
    public final Provider<CacheStore> accountProvider;
    public final Provider<ServiceManager> coreProvider;
    public final Provider<DeviceAuthorizationManager> historyProvider;
    public final Provider<AccountProviders> catalogProvider;

    /**
     * Parameters are stored by position, not by matching names: the first (Analytics2) goes to
     * settingsProvider, the fifth (DeviceAuthorizationManager) to historyProvider, and so on.
     */
    public ScreenViewModelProvider(Provider<Analytics2> accountProvider, Provider<AppConfiguration> configProvider, Provider<CacheStore> cacheProvider,
            Provider<ServiceManager> appServiceProvider, Provider<DeviceAuthorizationManager> sessionProvider, Provider<AccountProviders> analyticsProvider) {
        this.settingsProvider = accountProvider;
        this.sessionProvider = configProvider;
        this.accountProvider = cacheProvider;
        this.coreProvider = appServiceProvider;
        this.historyProvider = sessionProvider;
        this.catalogProvider = analyticsProvider;
    }

    @Override // kv.Factory
    public final Object get() {
        // Every provider is asked again on each get, so whether a dependency is shared between
        // view models is decided by its provider.
        Analytics2 settingsProviders = this.settingsProvider.get();
        AppConfiguration sessionProviders = this.sessionProvider.get();
        CacheStore accountProviders = this.accountProvider.get();
        ServiceManager coreManager = this.coreProvider.get();
        DeviceAuthorizationManager historyManager = this.historyProvider.get();
        AccountProviders catalogProviders = this.catalogProvider.get();
        return new AuthorizationViewModel(settingsProviders, sessionProviders, accountProviders, coreManager, historyManager, catalogProviders);
    }
}
