/*
 * Dagger factory that builds a new ServiceStore on each get from the current Context and
 * ServiceManager providers.
 */
package app.di.providers;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceStoreFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<ServiceManager> serviceManagerProvider;

    /**
     * The second parameter, named database, supplies the ServiceManager, so the caller must pass
     * the context provider first.
     */
    public ServiceStoreFactory(Provider context, Provider database) {
        this.contextProvider = context;
        this.serviceManagerProvider = database;
    }

    @Override
    public Object get() {
        return new ServiceStore(this.contextProvider.get(), this.serviceManagerProvider.get());
    }
}
