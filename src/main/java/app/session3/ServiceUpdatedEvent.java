package app.session3;

import com.evsanor.pressreader.android.core.Service;

/**
 * Posted when a service's account settings changed on the server (an e-mail consent saved), so
 * that screens showing them read the service again.
 */
public final class ServiceUpdatedEvent {
    public final Service service;

    public ServiceUpdatedEvent(Service service) {
        this.service = service;
    }
}
