package app.session3;

/**
 * Posted when the current session changes, so lists built for the old one are rebuilt.
 */
public final class SessionChangeEvent {
    public SessionChangeEvent() {
    }
}
