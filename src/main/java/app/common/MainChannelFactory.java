/*
 * Creates, without registering, the main notification channel with the given visible name at
 * default importance.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class MainChannelFactory {
    public static NotificationChannel createMainChannel(final String channelName) {
        return new NotificationChannel("com.evsanor.pressreader.android.channel", channelName,
                NotificationManager.IMPORTANCE_DEFAULT);
    }
}
