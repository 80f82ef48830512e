package app.session3;

import com.evsanor.pressreader.android.core.Service;

/**
 * Posted when the active service changes.
 */
public final class ServiceChangedEvent {
    /** The service now active; null when the poster did not name one. */
    public final Service service;

    public ServiceChangedEvent() {
        this(null);
    }

    public ServiceChangedEvent(Service service) {
        this.service = service;
    }
}
