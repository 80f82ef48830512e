package com.evsanor.pressreader.android.core.auth;

import timber.log.Timber;

/**
 * An authorization attempt that failed. Headless callers build one without throwing it, so the
 * constructor itself records the failure.
 */
public class AuthorizationException extends Exception {

    public AuthorizationException(String message) {
        this(message, null);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
        Timber.tag("Authorization").w(this, message);
    }
}
