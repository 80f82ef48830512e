package app.session3;

/**
 * Posted on the event bus when the sign-in state of the current session changes, or a retry asks
 * for it to be checked again.
 */
public final class SessionEvent {
    public SessionEvent() {
    }
}
