package app.core.shared.base.util.events;

import com.evsanor.pressreader.android.core.Service;

/** Posted on the event bus once a new account was made and signed in: its service. */
public final class ServiceCreatedEvent {
    public final Service service;

    public ServiceCreatedEvent(Service service) {
        this.service = service;
    }
}
