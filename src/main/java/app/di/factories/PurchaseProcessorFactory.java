/*
 * Dagger factory: each get() takes a RequestHelper from the provider and returns a new
 * PurchaseProcessor built on it, with no caching.
 */
package app.di.factories;

import um.RequestHelper;

public final class PurchaseProcessorFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<RequestHelper> provider;

    @Override
    public final Object get() {
        RequestHelper requestHelper = provider.get();
        return new PurchaseProcessor(requestHelper);
    }

    public PurchaseProcessorFactory(dagger.internal.Factory provider) {
        this.provider = provider;
    }
}
