package app.session3;

/**
 * Posted on the event bus when the sign-in state of the current session changes, or a retry asks
 * for it to be checked again.
 */
public final class SessionEvent {
    /** A SessionStatus code; -1 when the event only asks for a check again. */
    public final int status;
    // The service the check is asked for; null when the event is about the current session.
    public final com.evsanor.pressreader.android.core.Service service;

    public SessionEvent() {
        this(-1);
    }

    public SessionEvent(int status) {
        this.status = status;
        this.service = null;
    }

    /** A retry: asks for the given service's sign-in state to be checked again. */
    public SessionEvent(com.evsanor.pressreader.android.core.Service service) {
        this.status = -1;
        this.service = service;
    }
}
