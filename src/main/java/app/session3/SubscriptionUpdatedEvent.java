package app.session3;

/**
 * Posted once a service's subscription state has been stored, after a refresh.
 */
public final class SubscriptionUpdatedEvent {
    public SubscriptionUpdatedEvent() {
    }
}
