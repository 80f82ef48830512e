package app.di.providers;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceStoreFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<ServiceManager> serviceManagerProvider;

    public ServiceStoreFactory(dagger.internal.Factory context, dagger.internal.Factory database) {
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
