/*
 * Stand-in for Piano ID (io.piano.android:id), not served here; it has only what the app calls.
 * There is no Piano sign-in here, so a sign-in always ends in a failure result.
 */
package io.piano.android.id;

public final class PianoId {

    public static final PianoId instance = new PianoId();

    private PianoId() {
    }

    /** What the sign-in screen is started with. */
    public SignInContext signIn() {
        return new SignInContext();
    }

    public static final class SignInContext {
        SignInContext() {
        }
    }
}
