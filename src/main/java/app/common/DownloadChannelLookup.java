/*
 * Looks up the download notification channel by its fixed id, returning null if it does not exist.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class DownloadChannelLookup {
    public static NotificationChannel getDownloadChannel(final NotificationManager manager) {
        return manager.getNotificationChannel("com.evsanor.pressreader.android.channel_download");
    }
}
