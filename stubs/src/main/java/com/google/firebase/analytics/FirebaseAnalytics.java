/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), not served here; it
 * has only what the app calls. Nothing is sent anywhere: events and user properties go to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    /** One instance per process, as the app expects from getInstance. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    private FirebaseAnalytics() {
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params);
    }

    // The app's uid updates reach these two through calls that were inlined into it.
    public void setUserId(String id) {
        Log.d(TAG, "user id " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + "=" + value);
    }

    /** Event names the app logs. */
    public static final class Event {
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String PURCHASE = "purchase";
        public static final String SCREEN_VIEW = "screen_view";

        private Event() {
        }
    }

    /** Parameter names the app puts in its events. */
    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
        public static final String VALUE = "value";

        private Param() {
        }
    }
}
