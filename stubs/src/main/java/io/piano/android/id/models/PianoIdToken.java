/*
 * Stand-in for Piano ID (io.piano.android:id), not served here; it has only what the app calls.
 * The access token a sign-in gives.
 */
package io.piano.android.id.models;

public final class PianoIdToken {

    private final String accessToken;

    public PianoIdToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
