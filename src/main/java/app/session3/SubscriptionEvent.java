package app.session3;

import com.evsanor.pressreader.android.core.Service;

/**
 * Posted on the event bus when the subscriptions of the current account change; subscribers reload
 * what depends on them.
 */
public final class SubscriptionEvent {
    /** The service whose subscriptions changed; its catalogue is dropped and loaded again. */
    public Service service;

    public SubscriptionEvent() {
    }

    public SubscriptionEvent(Service service) {
        this.service = service;
    }
}
