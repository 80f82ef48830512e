package app.di.providers;

import android.content.Context;

public final class SettingsStoreFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;

    public SettingsStoreFactory(dagger.internal.Factory context) {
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
