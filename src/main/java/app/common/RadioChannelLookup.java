/*
 * Looks up the radio notification channel by its fixed id; null if it was never created.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class RadioChannelLookup {
    public static NotificationChannel getRadioChannel(final NotificationManager manager) {
        return manager.getNotificationChannel("com.evsanor.pressreader.android.channel_radio");
    }
}
