package com.evsanor.pressreader.android.ixnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Ui.idle;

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

import app.common.MutableRef;
import app.di2.AppContainer;
import app.issue.ShadowXml;
import app.issue.parse.Article2;
import app.issue.parse.ClientUrlBuilder;
import app.sync.SyncManager;
import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * Sync from its hosts: a push message saying new content is available (DQSyncIntentService) and
 * the periodic job the app schedules at start (DQSyncJobService) bring the library up to date: an
 * issue the account owns that waits in the library is activated and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class SyncTest extends Ui.StandInTest {

    private ServiceController<DownloadService> downloads;

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        downloads = Ui.bindDownloads();
    }

    @After
    public void stop() {
        downloads.destroy();
    }

    @Test
    public void pushMessageSyncsTheLibrary() throws Exception {
        Article2 item = ownedIssueInLibrary(0);
        // A paid issue the account never ordered waits beside it: its activation is refused.
        Article2 notOrdered = issueInLibrary(2, false);
        Bundle aps = new Bundle();
        aps.putString("content-available", "1");
        Intent push = new Intent().putExtra("aps", aps);
        Robolectric.buildService(DQSyncIntentService.class, push).create().get().onHandleIntent(push);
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
        JobScheduler jobs = (JobScheduler) AppContainer.getInstance().getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The app schedules the job at its start, once per process (a later test's container is the
        // same, its scheduler a new one).
        if (AppContainer.getInstance().getContext().getApplicationContext() != org.robolectric.RuntimeEnvironment.getApplication()) {
            AppContainer.getInstance().getSyncManager().schedule();
        }
        assertEquals("scheduled at start", SyncManager.JOB_ID, jobs.getAllPendingJobs().get(0).getId());
        DQSyncJobService job = Robolectric.buildService(DQSyncJobService.class).create().get();
        Article2 item = ownedIssueInLibrary(1);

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

    /**
     * An issue the account owns (the index-th newest of a title; each test its own, as the library
     * outlives a test), in the library with its activation address, not downloading.
     */
    private Article2 ownedIssueInLibrary(int index) throws Exception {
        return issueInLibrary(index, true);
    }

    private Article2 issueInLibrary(int index, boolean owned) throws Exception {
        Service service = null;
        for (int i = 0; i < 200 && (service == null || !service.authorized); i++) {
            idle();
            service = CurrentSession.getCurrentService();
        }
        Store.Issue issue = server.store.publications.get("lt01").issues.get(index);
        if (owned) {
            server.store.orders.computeIfAbsent(service.accountId, id -> new ArrayList<>()).add(issue.id);
        }
        Article2 item = new Article2();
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
