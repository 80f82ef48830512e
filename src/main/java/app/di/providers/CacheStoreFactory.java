/*
 * Dagger factory that creates a new CacheStore from the provided Context on every get call and
 * keeps no instance itself.
 */
package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class CacheStoreFactory implements Factory {
    public final Provider<Context> contextProvider;

    public CacheStoreFactory(Provider context) {
        this.contextProvider = context;
    }

    @Override
    public Object get() {
        return new CacheStore(this.contextProvider.get());
    }
}
