/*
 * Dependency-injection factory that builds a new EmailConsentViewModel on each get, from a service
 * manager and an analytics instance fetched from their providers at that moment.
 */
package app.accounts.authorization;

import analytics.Analytics2;
import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionViewModelProvider implements Factory {
    public final Provider<ServiceManager> coreProvider;
    public final Provider<Analytics2> accountProvider;

    /**
     * The Analytics2 provider is stored in accountProvider.
     */
    public SessionViewModelProvider(Provider<ServiceManager> appServiceProvider, Provider<Analytics2> accountProvider) {
        this.coreProvider = appServiceProvider;
        this.accountProvider = accountProvider;
    }

    @Override // kv.Factory
    public final Object get() {
        ServiceManager coreManager = this.coreProvider.get();
        Analytics2 accountProviders = this.accountProvider.get();
        return new EmailConsentViewModel(coreManager, accountProviders);
    }
}
