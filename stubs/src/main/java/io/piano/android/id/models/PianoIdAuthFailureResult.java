/*
 * Stand-in for Piano ID (io.piano.android:id), not served here; it has only what the app calls. A
 * sign-in that failed, with why.
 */
package io.piano.android.id.models;

import io.piano.android.id.PianoIdException;

public final class PianoIdAuthFailureResult extends PianoIdAuthResult {

    private final PianoIdException exception;

    public PianoIdAuthFailureResult(PianoIdException exception) {
        this.exception = exception;
    }

    public PianoIdException getException() {
        return exception;
    }
}
