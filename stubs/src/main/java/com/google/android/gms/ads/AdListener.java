/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here; it
 * has only what the app calls. Callbacks of a banner load; the app overrides the ones it needs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
