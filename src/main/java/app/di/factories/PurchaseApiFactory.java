/*
 * Dagger factory: each get() takes a RequestHelper from the provider and returns a new PurchaseApi
 * built on it, with no caching here.
 */
package app.di.factories;

import um.RequestHelper;

public final class PurchaseApiFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<RequestHelper> provider;

    @Override
    public final Object get() {
        RequestHelper requestHelper = provider.get();
        return new PurchaseApi(requestHelper);
    }

    public PurchaseApiFactory(dagger.internal.Factory provider) {
        this.provider = provider;
    }
}
