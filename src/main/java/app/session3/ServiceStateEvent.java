package app.session3;

/**
 * Posted when the state of a service (its authorization, its subscriptions) changes.
 */
public final class ServiceStateEvent {
    public ServiceStateEvent() {
    }
}
