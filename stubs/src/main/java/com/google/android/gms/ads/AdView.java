/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here; it
 * has only what the app calls. A banner of one size; it never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
