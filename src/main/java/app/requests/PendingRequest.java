package app.requests;

/**
 * An order step the helper keeps until the user has answered (signed in, confirmed); it holds
 * none yet when no step is waiting.
 */
public interface PendingRequest {
    /** The user's answer: true when the step may go on. */
    void callback(boolean granted);
}
