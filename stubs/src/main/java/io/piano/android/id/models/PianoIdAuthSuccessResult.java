/*
 * Stand-in for Piano ID (io.piano.android:id), not served here; it has only what the app calls. A
 * signed-in user's token; this stand-in never makes one, as there is no sign-in.
 */
package io.piano.android.id.models;

public final class PianoIdAuthSuccessResult extends PianoIdAuthResult {

    private final PianoIdToken token;

    public PianoIdAuthSuccessResult(PianoIdToken token) {
        this.token = token;
    }

    public PianoIdToken getToken() {
        return token;
    }
}
