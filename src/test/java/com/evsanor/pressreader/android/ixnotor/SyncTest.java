package com.evsanor.pressreader.android.ixnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

import app.catalog.CatalogManager2;
import app.common.MutableRef;
import app.di2.AppContainer;
import app.issue.ShadowXml;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.LibraryIssue;
import app.issue.parse.ClientUrlBuilder;
import app.publications.PublicationDetailsTest;
import app.session3.CatalogEvent;
import app.sync.SyncManager;
import events.EventBus;
import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * Sync from its hosts: a push message saying new content is available (DQSyncIntentService) and
 * the periodic job the app schedules at start (DQSyncJobService) bring the library up to date: an
 * issue the account owns that waits in the library is activated and downloaded, and the new issue of
 * a title the reader auto-downloads joins it and downloads, with its notification on its channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class SyncTest extends Ui.StandInTest {

    private Main main;
    private ServiceController<DownloadService> downloads;

    @Before
    public void startApp() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        downloads = Ui.bindDownloads();
    }

    @After
    public void stop() {
        downloads.destroy();
    }

    @Test
    public void pushMessageSyncsTheLibrary() throws Exception {
        LibraryIssue item = ownedIssueInLibrary(0);
        // A paid issue the account never ordered waits beside it: its activation is refused.
        LibraryIssue notOrdered = issueInLibrary(2, false);
        syncPush();
        for (int i = 0; i < 200 && !item.isDownloaded(); i++) {
            idle();
        }
        assertTrue("the owned issue was downloaded", item.isDownloaded());
        for (int i = 0; i < 100 && notOrdered.activationStatus == null; i++) {
            idle();
        }
        assertEquals(Integer.valueOf(1), notOrdered.activationStatus);
        assertFalse(notOrdered.isDownloaded());
        assertFalse("no part reached the device", notOrdered.getArchiveFile().exists());
    }

    @Test
    public void scheduledJobSyncsAndStopsWithoutService() throws Exception {
        JobScheduler jobs = (JobScheduler) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The app schedules the job at its start, once per process (a later test's container is the
        // same, with the first test's application; the job service cancels on this test's one).
        if (AppContainer.getInstance().getContext().getApplicationContext() != org.robolectric.RuntimeEnvironment.getApplication()) {
            new SyncManager(org.robolectric.RuntimeEnvironment.getApplication()).schedule();
        }
        assertEquals("scheduled at start", SyncManager.JOB_ID, jobs.getAllPendingJobs().get(0).getId());
        DQSyncJobService job = Robolectric.buildService(DQSyncJobService.class).create().get();
        LibraryIssue item = ownedIssueInLibrary(1);

        // Without a registered service there is nothing to sync: the job unschedules itself.
        CurrentSession.getCurrentService().authorized = false;
        job.onStartJob(null);
        idle();
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertFalse(item.isDownloading());

        CurrentSession.getCurrentService().authorized = true;
        job.onStartJob(null);
        for (int i = 0; i < 200 && !item.isDownloaded(); i++) {
            idle();
        }
        assertTrue("the owned issue was downloaded", item.isDownloaded());
    }

    @Test
    public void pushMessageDownloadsTheNewIssueOfAnAutoDownloadedTitle() throws Exception {
        Service service = PublicationDetailsTest.registeredService();
        // Auto-download on for the free title, from its details; then its new issue comes out.
        PublicationDetailsTest.autoDownloadSwitch(PublicationDetailsTest.openDetails(main, service, "hw03")).performClick();
        Store.Account account = server.store.session(service.token).account;
        waitFor(() -> server.store.autoDeliveries.contains(account.id + "/hw03"));
        // The app's own catalogue load has ended: the push's refresh is the one that finds the new issue.
        waitFor(() -> !CatalogManager2.catalogsById.get(service.id).getWasUpdated());
        // Dated after the other test's (the catalogue keeps the newest date it saw in this process).
        Store.Issue issue = server.store.publish("hw03", server.store.publications.get("hw03").latest().date.plusDays(2));
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        syncPush();

        // It is ordered into My library and downloads there (within this test: the download service outlives it).
        MyLibraryItem[] item = new MyLibraryItem[1];
        waitFor(() -> (item[0] = AppContainer.getInstance().getReadingEvents().findIssue("hw03", date)) != null);
        waitFor(() -> item[0].isDownloaded());
        assertTrue(server.store.orders.get(account.id).contains(issue.id));
        // Its notification goes to the download channel, which the app created at its start.
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(item[0].getKey().hashCode()) != null);
        String channel = shadowOf(notifications).getNotification(item[0].getKey().hashCode()).getChannelId();
        assertNotNull("channel " + channel + " exists", notifications.getNotificationChannel(channel));
    }

    @Test
    public void pushMessageDownloadsNothingWithoutAutoDownload() throws Exception {
        Service service = PublicationDetailsTest.registeredService();
        waitFor(() -> AppContainer.getInstance().getCatalog().countPublications(java.util.Collections.singletonList(service)) > 0);
        // Auto-download is off: the stand-in holds no choice for the title.
        Store.Issue issue = server.store.publish("hw03", server.store.publications.get("hw03").latest().date.plusDays(1));
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        boolean[] refreshed = {false};
        io.reactivex.disposables.Disposable refresh = EventBus.observe(CatalogEvent.class).subscribe(event -> refreshed[0] = true);
        syncPush();
        // The catalogue is refreshed; nothing orders the new issue or brings it to the library.
        waitFor(() -> refreshed[0]);
        refresh.dispose();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertFalse(server.store.orders.getOrDefault(server.store.session(service.token).account.id, new ArrayList<>()).contains(issue.id));
        assertNull(AppContainer.getInstance().getReadingEvents().findIssue("hw03", date));
    }

    /** The push message that says new content is available, as the system hands it to the sync's host. */
    private static void syncPush() {
        Bundle aps = new Bundle();
        aps.putString("content-available", "1");
        Intent push = new Intent().putExtra("aps", aps);
        Robolectric.buildService(DQSyncIntentService.class, push).create().get().onHandleIntent(push);
    }

    /**
     * An issue the account owns (the index-th newest of a title; each test its own, as the library
     * outlives a test), in the library with its activation address, not downloading.
     */
    private LibraryIssue ownedIssueInLibrary(int index) throws Exception {
        return issueInLibrary(index, true);
    }

    private LibraryIssue issueInLibrary(int index, boolean owned) throws Exception {
        Service service = null;
        for (int i = 0; i < 200 && (service == null || !service.authorized); i++) {
            idle();
            service = CurrentSession.getCurrentService();
        }
        Store.Issue issue = server.store.publications.get("lt01").issues.get(index);
        if (owned) {
            server.store.orders.computeIfAbsent(service.accountId, id -> new ArrayList<>()).add(issue.id);
        }
        LibraryIssue item = new LibraryIssue();
        item.cid = issue.publication.cid;
        item.issueDate = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        item.issueId = issue.key();
        item.key = issue.key();
        ApiRequest activation = new ApiRequest(service, "issues/activation");
        activation.addParam("issue", item.issueId);
        new ClientUrlBuilder(new MutableRef<>(item), service).end(activation.buildUrl());
        AppContainer.getInstance().getReadingEvents().add(item, false);
        return item;
    }
}
