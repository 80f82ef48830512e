package com.evsanor.pressreader.android.core.net.exception;

import android.os.Bundle;

/**
 * Error 201: the account has reached its device limit. The extras travel with the error to the
 * device-management screen, where the user can free a slot.
 */
public class DeviceLimitException extends ResponseException {

    public static final int CODE = 201;

    public final Bundle extras = new Bundle();
    // The authorization dialogs name the same bundle deviceInfo.
    public final Bundle deviceInfo = extras;

    public DeviceLimitException(String errorMessage) {
        super(errorMessage, CODE);
    }
}
