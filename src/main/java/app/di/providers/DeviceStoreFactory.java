package app.di.providers;

import android.content.Context;

import app.di2.ApplicationContextProvider;

public final class DeviceStoreFactory implements kv.d_2 {
    public final rw.a_2<Context> contextProvider;

    /**
     * The cast is unchecked. A provider yielding a non-Context value fails only when get() runs.
     */
    public DeviceStoreFactory(ApplicationContextProvider context) {
        this.contextProvider = (rw.a_2<Context>) (rw.a_2) context;
    }

    @Override
    public Object get() {
        return new AppConfiguration(this.contextProvider.get());
    }
}
