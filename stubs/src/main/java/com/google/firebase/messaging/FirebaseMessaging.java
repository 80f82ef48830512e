/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), not served here;
 * it has only what the app calls. There is no push service, so a topic subscription is only
 * logged.
 */
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    private FirebaseMessaging() {
    }

    public void subscribeToTopic(String topic) {
        // The app catches and logs what this throws, so a bad topic is reported as the real one is.
        if (topic == null || topic.isEmpty()) {
            throw new IllegalArgumentException("Invalid topic: " + topic);
        }
        Log.d("FirebaseMessaging", "subscribed to topic " + topic);
    }
}
