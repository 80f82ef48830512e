/*
 * Stand-in for Piano ID (io.piano.android:id), not served here; it has only what the app calls.
 * The outcome of a sign-in: success or failure.
 */
package io.piano.android.id.models;

public abstract class PianoIdAuthResult {

    PianoIdAuthResult() {
    }
}
