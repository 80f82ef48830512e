package app.session3;

/**
 * Posted when a service's account information changes.
 */
public final class ServiceChanged {
    public ServiceChanged() {
    }

    /** The service that became current. */
    public com.evsanor.pressreader.android.core.Service service;

    public ServiceChanged(com.evsanor.pressreader.android.core.Service service) {
        this.service = service;
    }
}
