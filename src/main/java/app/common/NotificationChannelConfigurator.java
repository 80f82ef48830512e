/*
 * Turns on the notification light for the given channel.
 */
package app.common;

import android.app.NotificationChannel;

public final class NotificationChannelConfigurator {
    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }
}
