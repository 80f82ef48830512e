/*
 * Handles a push-style intent by looking in its extras, or in a nested aps bundle when one exists,
 * for a content-available or do-get-messages-only flag. It starts a sync when the flag reads 1,
 * and exceptions are logged rather than thrown.
 */
package com.evsanor.pressreader.android.ixnotor;

import logging.Logger2;
import app.di2.AppContainer;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class DQSyncIntentService extends IntentService {

    public DQSyncIntentService() {
        super("DQSyncIntentService");
        Logger2.tag("DQSyncIntentService").debug("created");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger2.tag("DQSyncIntentService").debug("onHandleIntent bundle: " + intent);

        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null && bundle.containsKey("aps")) {
            bundle = bundle.getBundle("aps");
        }

        try {
            if (bundle != null && !bundle.isEmpty()) {
                Object value = null;

                // Only one key is read: if content-available is present with 0,
                // do-get-messages-only is never checked; values are compared by text, so both
                // integer 1 and string "1" start a sync.
                if (bundle.containsKey("content-available")) {
                    value = bundle.get("content-available");
                } else if (bundle.containsKey("do-get-messages-only")) {
                    value = bundle.get("do-get-messages-only");
                }

                // null when neither key is present
                if (value != null && "1".equals(value.toString())) {
                    AppContainer.instance.getSyncManager().sync(true);
                }
            }
        }
        catch (Exception e) {
            Logger2.tag("DQSyncIntentService").error(e);
        }
    }
}
