package app.di.providers;

import android.content.Context;

public final class SettingsStoreFactory implements kv.d_2 {
    public final rw.a_2<Context> contextProvider;

    public SettingsStoreFactory(kv.d_2 context) {
        this.contextProvider = context;
    }

    /**
     * Builds a new SettingsStore per call, and this factory caches nothing.
     */
    @Override
    public Object get() {
        return new SettingsStore(this.contextProvider.get());
    }
}
