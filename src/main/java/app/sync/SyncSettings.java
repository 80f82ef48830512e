package app.sync;

import com.evsanor.pressreader.android.core.Service;

import session.CurrentSession;

/** When the periodic sync job may sync: while the device is registered on a service. */
public final class SyncSettings {

    public boolean isSyncEnabled() {
        Service service = CurrentSession.getCurrentService();
        return service != null && service.authorized;
    }
}
