/*
 * Builds the low-importance notification channel for downloads, with a fixed channel id and the
 * caller's title as its name.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class DownloadChannelFactory {

    public static NotificationChannel create(String title) {
        NotificationChannel channel;
        channel = new NotificationChannel("com.evsanor.pressreader.android.channel_download", title, NotificationManager.IMPORTANCE_LOW);
        return channel;
    }
}
