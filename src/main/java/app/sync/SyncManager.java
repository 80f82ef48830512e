package app.sync;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.ixnotor.DQSyncJobService;

import app.catalog.CatalogManager2;
import app.di2.AppContainer;
import app.issue.parse.Article2;
import session.CurrentSession;

/**
 * Brings the signed-in service's content up to date with the server: its catalogue (the titles'
 * new issues) and the library's downloads that are not under way. A push message that says new
 * content is available (DQSyncIntentService) and the periodic job (DQSyncJobService) run it.
 */
public final class SyncManager {

    // The one periodic job of the app.
    public static final int JOB_ID = 1001;

    private final Context context;

    public SyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With force, the catalogue is fetched again even within its update interval. Items the reader
     * paused stay paused; finished ones are left alone.
     */
    public void sync(boolean force) {
        Service service = CurrentSession.getCurrentService();
        // Nothing belongs to a device that is not registered on a service yet.
        if (service == null || !service.authorized) {
            return;
        }
        CatalogManager2.getOrUpdate(service, force);
        for (Article2 item : AppContainer.getInstance().getReadingEvents().getArticleList()) {
            if (item.isStopped() && !item.isPaused() && item.canDownload()) {
                item.start();
            }
        }
    }

    /** Schedules the periodic sync job, once per catalogue update interval, on any network. */
    public void schedule() {
        long interval = AppContainer.getInstance().getAppConfiguration().catalog.updateInterval;
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, DQSyncJobService.class))
                .setPeriodic(interval)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    /** Takes the periodic job off the scheduler (sync is off); the next start schedules it again. */
    public static void cancel(Context context) {
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }
}
