/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here; it
 * has only what the app calls. An Ad Manager request carries nothing either.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
