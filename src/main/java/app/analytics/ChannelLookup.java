/*
 * Looks up the notification channel registered under one fixed id and returns whatever the manager
 * returns.
 */
package app.analytics;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelLookup {
    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.evsanor.pressreader.android.channel");
    }
}
