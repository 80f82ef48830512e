package app.di.providers;

import android.content.Context;

public final class CacheStoreFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;

    public CacheStoreFactory(dagger.internal.Factory context) {
        this.contextProvider = context;
    }

    /**
     * Builds a new CacheStore per call, and this factory caches nothing.
     */
    @Override
    public Object get() {
        return new CacheStore(this.contextProvider.get());
    }
}
