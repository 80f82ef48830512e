package app.session3;

import com.evsanor.pressreader.android.core.Service;

/**
 * Posted once a service's user info was read again from the server and set on the service.
 */
public final class UserInfoUpdatedEvent {
    public final Service service;

    public UserInfoUpdatedEvent(Service service) {
        this.service = service;
    }
}
