package app.issue.parse;

import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Supplies ReadingEvents built from the wrapped ServiceManager provider.
 */
public final class ManagerProvider implements kv.d_2
{
    public final rw.a_2<ServiceManager> provider;

    public ManagerProvider(kv.d_2 delegate)
    {
        this.provider = delegate;
    }

    @Override
    public ReadingEvents get()
    {
        // Every call builds a new ReadingEvents; nothing is cached here.
        return new ReadingEvents(provider.get());
    }
}
