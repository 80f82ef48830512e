package app.download;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.List;

import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.LibraryIssue;

/**
 * The download service's ongoing notification: while issues are downloading it names how many,
 * and a task that asked for it (flag 4) gets its own progress notification. It is removed once
 * nothing is left to download.
 */
public final class DownloadNotification {
    static final String CHANNEL_ID = "com.evsanor.pressreader.android.channel_download";
    static final int NOTIFICATION_ID = 0x444c;

    /** Shows the count of unfinished downloads, or removes the notification when there are none. */
    public void update(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        List<LibraryIssue> pending = AppContainer.getInstance().getReadingEvents().pendingItems();
        if (pending == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(pending.size() == 1 ? pending.get(0).getTitle() : pending.size() + " downloads")
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * One task's own progress, under an id of its own so several can show at once; a finished task
     * clears it.
     */
    public static void showProgress(Context context, MyLibraryItem task) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int id = (int) task.id;
        if (task.isCompleted()) {
            manager.cancel(id);
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getTitle())
                .setProgress(100, task.getProgress(), false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(id, builder.build());
    }
}
