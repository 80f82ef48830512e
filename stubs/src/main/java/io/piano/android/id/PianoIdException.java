/*
 * Stand-in for Piano ID (io.piano.android:id), not served here; it has only what the app calls.
 * Why a sign-in failed.
 */
package io.piano.android.id;

public class PianoIdException extends Exception {

    public PianoIdException(String message) {
        super(message);
    }
}
