/*
 * Stand-in for Play services' ProviderInstaller (com.google.android.gms:play-services-basement),
 * not served here; it has only what the app calls. There is no updatable security provider to
 * install, so the platform's own TLS provider stays in use.
 */
package com.google.android.gms.security;

import android.content.Context;

public final class ProviderInstaller {

    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context) {
    }
}
