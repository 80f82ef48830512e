package app.common;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.di2.AppContainer;
import app.di2.ContextModule;
import javax.inject.Provider;

/**
 * Builds a ServiceReachability. The graph binds it twice: from (network, service manager), where
 * the context is the app's; and from (ContextModule, context), where the services are the app's.
 */
@SuppressWarnings("rawtypes")
public final class ServiceReachabilityFactory implements dagger.internal.Factory {
    private final Provider contextProvider;
    private final Provider serviceManagerProvider;

    public ServiceReachabilityFactory(Provider networkProvider, Provider serviceManagerProvider) {
        this.contextProvider = null;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    public ServiceReachabilityFactory(ContextModule module, Provider contextProvider) {
        this.contextProvider = contextProvider;
        this.serviceManagerProvider = null;
    }

    @Override
    public Object get() {
        Context context = contextProvider != null ? (Context) contextProvider.get() : AppContainer.getInstance().getContext();
        ServiceManager serviceManager = serviceManagerProvider != null
                ? (ServiceManager) serviceManagerProvider.get()
                : AppContainer.getInstance().getServiceManager();
        return new ServiceReachability(context, serviceManager);
    }
}
