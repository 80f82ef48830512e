/*
 * Dagger factory that creates a new SettingsStore from the provided Context on every get call and
 * keeps no instance itself.
 */
package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class SettingsStoreFactory implements Factory {
    public final Provider<Context> contextProvider;

    public SettingsStoreFactory(Provider context) {
        this.contextProvider = context;
    }

    @Override
    public Object get() {
        return new SettingsStore(this.contextProvider.get());
    }
}
