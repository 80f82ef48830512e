/*
 * Looks up the breaking-news notification channel by its fixed id; the result is null if no
 * channel with that id exists.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class BreakingNewsChannelLookup {
    public static NotificationChannel getBreakingNewsChannel(final NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.evsanor.pressreader.android.channel_breaking_news");
    }
}
