package com.evsanor.pressreader.android.core.auth;

import android.content.Intent;

/**
 * Receives the result of an authorization activity started on behalf of an article view.
 */
public interface AuthResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
