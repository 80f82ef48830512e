/*
 * Callable that runs the manager's load with a null first argument and the settings account, which
 * is read when call runs, not at construction.
 */
package app.account.ops;

import java.util.concurrent.Callable;

public final class LoadCallable implements Callable {
    public final DeviceAuthorizationManager manager;

    public LoadCallable(DeviceAuthorizationManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() {
        DeviceAuthorizationManager m = manager;
        return m.load(null, m.settings.account);
    }
}
