package app.session3;

/**
 * Posted on the event bus when the subscriptions of the current account change; subscribers reload
 * what depends on them.
 */
public final class SubscriptionEvent {
    public SubscriptionEvent() {
    }
}
