/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here; it
 * has only what the app calls. A request carries nothing: there is no ad server to send it to.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The code of a load that got no ad, the only outcome here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
