/*
 * Creates, without registering, the radio notification channel with the given name at low
 * importance, which shows without sound.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class RadioChannelFactory {
    public static NotificationChannel createRadioChannel(final String channelName) {
        return new NotificationChannel("com.evsanor.pressreader.android.channel_radio", channelName,
                NotificationManager.IMPORTANCE_LOW);
    }
}
