/*
 * Holds one raw provider and caches nothing, so view models share a service manager only when that
 * provider returns a shared one.
 */
package app.status;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

/** Builds a new StatusViewModel per get() from the component's service manager. */
@SuppressWarnings("rawtypes")
public final class StatusViewModelFactory implements dagger.internal.Factory {
    public final Provider serviceManagerProvider;

    public StatusViewModelFactory(Provider serviceManagerProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public Object get() {
        // The cast throws ClassCastException when the provider yields another type.
        return new StatusViewModel((ServiceManager) serviceManagerProvider.get());
    }
}
