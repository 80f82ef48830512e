package app.session3;

import com.evsanor.pressreader.android.core.Service;

import app.common.SubscriptionState;

/**
 * Posted when the state of a service (its authorization, its subscriptions) changes.
 */
public final class ServiceStateEvent {
    /** The service whose state changed and its new subscription state; null when not known. */
    public final Service service;
    public final SubscriptionState state;

    public ServiceStateEvent() {
        this(null, null);
    }

    public ServiceStateEvent(Service service, SubscriptionState state) {
        this.service = service;
        this.state = state;
    }
}
