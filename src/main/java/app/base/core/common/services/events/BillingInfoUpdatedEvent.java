package app.base.core.common.services.events;

/** Posted on the event bus once the account's billing details were saved on the server. */
public final class BillingInfoUpdatedEvent {
}
