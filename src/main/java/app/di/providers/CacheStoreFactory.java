package app.di.providers;

import android.content.Context;

public final class CacheStoreFactory implements kv.d_2 {
    public final rw.a_2<Context> contextProvider;

    public CacheStoreFactory(kv.d_2 context) {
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
