/*
 * Builds the high-importance notification channel for breaking news, with a fixed channel id and
 * the caller's title as its visible name.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class BreakingNewsChannelFactory {

    public static NotificationChannel create(String title) {
        NotificationChannel channel;
        channel = new NotificationChannel("com.evsanor.pressreader.android.channel_breaking_news", title, NotificationManager.IMPORTANCE_HIGH);
        return channel;
    }
}
