package app.session3;

/**
 * Posted on the event bus when the sign-in state of the current session changes, or a retry asks
 * for it to be checked again.
 */
public final class SessionEvent {
    /** A SessionStatus code; -1 when the event only asks for a check again. */
    public final int status;

    public SessionEvent() {
        this(-1);
    }

    public SessionEvent(int status) {
        this.status = status;
    }
}
