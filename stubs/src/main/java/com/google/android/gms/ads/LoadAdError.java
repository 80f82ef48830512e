/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here; it
 * has only what the app calls. It tells why no ad was loaded.
 */
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
