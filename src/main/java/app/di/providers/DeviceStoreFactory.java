package app.di.providers;

import android.content.Context;

import app.di2.ApplicationContextProvider;

public final class DeviceStoreFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;

    /**
     * The cast is unchecked. A provider yielding a non-Context value fails only when get() runs.
     */
    public DeviceStoreFactory(ApplicationContextProvider context) {
        this.contextProvider = (javax.inject.Provider<Context>) (javax.inject.Provider) context;
    }

    @Override
    public Object get() {
        return new AppConfiguration(this.contextProvider.get());
    }
}
