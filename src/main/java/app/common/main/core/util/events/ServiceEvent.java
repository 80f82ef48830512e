package app.common.main.core.util.events;

import com.evsanor.pressreader.android.core.Service;

/** Posted on the event bus when a service was signed in to. */
public final class ServiceEvent {
    public final Service service;

    public ServiceEvent(Service service) {
        this.service = service;
    }
}
