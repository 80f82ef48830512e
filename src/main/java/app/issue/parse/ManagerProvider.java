/*
 * Dagger factory that builds a ReadingEvents around the ServiceManager supplied by the wrapped
 * provider.
 */
package app.issue.parse;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ManagerProvider implements dagger.internal.Factory
{
    public final javax.inject.Provider<ServiceManager> provider;

    public ManagerProvider(dagger.internal.Factory delegate)
    {
        this.provider = delegate;
    }

    @Override
    public ReadingEvents get()
    {
        // Each get() creates a new instance and asks the provider for a ServiceManager again.
        return new ReadingEvents(provider.get());
    }
}
