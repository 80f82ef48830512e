package app.events;

/**
 * Posted on the event bus when the signed-in account changes; an open trial offer checks the
 * eligibility again.
 */
public final class AccountEvent {
}
