package app.sync;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.ixnotor.DQSyncJobService;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.catalog.CatalogManager;
import app.catalog.CatalogManager2;
import app.common.MutableRef;
import app.di2.AppContainer;
import app.issue.parse.LibraryIssue;
import app.issue.parse.ClientUrlBuilder;
import app.issue.parse.ReadingEvents;
import app.session3.CatalogEvent;
import events.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import session.CurrentSession;

/**
 * Brings the signed-in service's content up to date with the server: its catalogue (the titles'
 * new issues), the newest issue of each title the account auto-downloads, and the library's
 * downloads that are not under way. A push message that says new content is available
 * (DQSyncIntentService) and the periodic job (DQSyncJobService) run it.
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
        CatalogManager catalog = CatalogManager2.getOrUpdate(service, force);
        // Once the refreshed catalogue is in: its subscribed flags and latest issues are the server's.
        EventBus.observe(CatalogEvent.class).filter(event -> event.catalog == catalog).firstElement()
                .subscribe(event -> downloadNewIssues(service, catalog), timber.log.Timber::e);
        for (LibraryIssue item : AppContainer.getInstance().getReadingEvents().getArticleList()) {
            if (item.isStopped() && !item.isPaused() && item.canDownload()) {
                item.start();
            }
        }
    }

    /** Orders the newest issue of each auto-downloaded title the library lacks; a granted one downloads. */
    private static void downloadNewIssues(Service service, CatalogManager catalog) {
        for (CatalogEntry entry : catalog.getCatalogs()) {
            if (!entry.subscribed || entry.latestDate == null
                    || AppContainer.getInstance().getReadingEvents().findIssue(entry.cid, entry.latestDate) != null) {
                continue;
            }
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(entry.latestDate);
            ApiRequest order = new ApiRequest(service, "issues/order");
            order.addParam("cid", entry.cid);
            order.addParam("date", date);
            // Result 0: granted (a free title or one the account holds); other answers are not the account's to read.
            order.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(answer -> {
                if (answer.isJsonObject() && answer.getAsJsonObject().has("result")
                        && "0".equals(answer.getAsJsonObject().get("result").getAsString())) {
                    addToLibrary(service, entry, entry.cid + date);
                }
            }, timber.log.Timber::e);
        }
    }

    /** As an issue ordered from a title's details: it joins the library with its activation address and downloads. */
    private static void addToLibrary(Service service, CatalogEntry entry, String issueId) {
        ReadingEvents library = AppContainer.getInstance().getReadingEvents();
        // Two syncs over one catalogue load order it twice; it joins once.
        if (library.findIssue(entry.cid, entry.latestDate) != null) {
            return;
        }
        LibraryIssue issue = new LibraryIssue();
        issue.cid = entry.cid;
        issue.issueDate = entry.latestDate;
        issue.issueId = issueId;
        issue.key = issueId;
        issue.title = entry.title;
        issue.serviceName = service.getName();
        ApiRequest activation = new ApiRequest(service, "issues/activation");
        activation.addParam("issue", issueId);
        new ClientUrlBuilder(new MutableRef<>(issue), service).end(activation.buildUrl());
        library.add(issue, false);
        EventBus.instance.post(new ReadingEvents.ReadingStateEvent());
        library.findIssue(entry.cid, entry.latestDate).start();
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
