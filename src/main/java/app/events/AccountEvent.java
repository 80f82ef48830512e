package app.events;

/**
 * Posted on the event bus when the signed-in account changes (sign-in, sign-out, a new profile),
 * so screens that depend on the account check it again.
 */
public final class AccountEvent {
    public AccountEvent() {
    }
}
