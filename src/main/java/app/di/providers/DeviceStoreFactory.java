/*
 * Dagger factory that builds a new AppConfiguration from the provided Context on each get.
 */
package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import app.di2.ApplicationContextProvider;

public final class DeviceStoreFactory implements Factory {
    public final Provider<Context> contextProvider;

    public DeviceStoreFactory(ApplicationContextProvider context) {
        // The cast through the raw Provider type skips the generic check, so the supplied value is
        // checked as a Context only when get runs.
        this.contextProvider = (Provider<Context>) (Provider) context;
    }

    @Override
    public Object get() {
        return new AppConfiguration(this.contextProvider.get());
    }
}
