package app.di.providers;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceStoreFactory implements kv.d_2 {
    public final rw.a_2<Context> contextProvider;
    public final rw.a_2<ServiceManager> serviceManagerProvider;

    public ServiceStoreFactory(kv.d_2 context, kv.d_2 database) {
        this.contextProvider = context;
        this.serviceManagerProvider = database;
    }

    /**
     * Builds a new ServiceStore on every call from both providers, and this factory caches
     * nothing.
     */
    @Override
    public Object get() {
        return new ServiceStore(this.contextProvider.get(), this.serviceManagerProvider.get());
    }
}
