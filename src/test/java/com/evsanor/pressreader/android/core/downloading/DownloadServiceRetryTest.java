package com.evsanor.pressreader.android.core.downloading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import app.common.ConnectivityReceiver;
import app.common.NetworkUtils;
import app.common.StorageUtils;
import app.di2.AppContainer;
import app.download.ProgressReporter;
import app.issue.parse.LibraryIssue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;

/**
 * Background downloads and the network, from DownloadService (started as the system starts it) and
 * the issues waiting in the library: started while offline, it leaves them waiting; when the
 * connectivity broadcast says the device is back online, it starts them (the app's own receivers
 * and NetworkUtils carry the change to it). Downloads kept to Wi-Fi wait on mobile data, and without
 * a memory card they wait until internal memory is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceRetryTest {

    @After
    public void tearDown() throws Exception {
        // A destroyed service runs its last all-items pass after onDestroy.
        settle();
    }

    @Test
    public void waitsOfflineThenStartsWhenBackOnline() throws Exception {
        // The context the container was made with: the app's receivers and NetworkUtils use it (a
        // container made by an earlier test in the same run outlives that test's application).
        Context context = AppContainer.getInstance().getContext().getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) NetworkUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        LibraryIssue issue = new LibraryIssue();
        issue.cid = "hw03";
        issue.issueDate = new Date();
        issue.issueId = "hw03" + issue.issueDate.getTime();
        issue.title = "Harbour Weekly";
        AppContainer.getInstance().getReadingEvents().add(issue, false);
        // The app's DownloadServiceClient binds to this service, as the system would bind it.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class);
        shadowOf((android.app.Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), service.get().onBind(null));
        // An issue waiting in the library when the service starts without a connection.
        service.create();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertFalse("waits while offline", issue.isDownloading());
        settle();

        // Storage is there again too (the app's storage receiver reads the new state).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The system's broadcasts, handed to the receivers the container registered.
        StorageUtils.receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        settle();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && !issue.isDownloading(); i++) {
            idle();
        }
        assertTrue("started once online", issue.isDownloading());
        issue.cancel();
        service.destroy();
    }

    @Test
    public void wifiOnlyDownloadWaitsOnMobileDataAndStartsOnWifi() throws Exception {
        Context context = AppContainer.getInstance().getContext().getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) NetworkUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mountCard(context, Environment.MEDIA_MOUNTED);
        // Downloads kept to Wi-Fi (the download prompt's and Settings' choice), on mobile data.
        AppContainer.getInstance().getSubscriptionProvider().setWifiOnly(true);
        try {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            LibraryIssue issue = libraryIssue("hw03wifi");
            ServiceController<DownloadService> service = bound(context).create();
            for (int i = 0; i < 100 && issue.isDownloading(); i++) {
                idle();
            }
            settle();
            // Held back: the service pauses it, then drops it from the queue until Wi-Fi.
            assertFalse("waits on mobile data", issue.isDownloading());

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 100 && !issue.isDownloading(); i++) {
                idle();
            }
            assertTrue("started on Wi-Fi", issue.isDownloading());
            issue.cancel();
            service.destroy();
        } finally {
            AppContainer.getInstance().getSubscriptionProvider().setWifiOnly(false);
        }
    }

    @Test
    public void withoutACardIssuesDownloadOnlyOnceInternalMemoryIsChosen() throws Exception {
        Context context = AppContainer.getInstance().getContext().getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) NetworkUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        mountCard(context, Environment.MEDIA_REMOVED);
        android.content.SharedPreferences prefs = AppContainer.getInstance().getSubscriptionProvider().preferences;
        try {
            LibraryIssue issue = libraryIssue("hw03card");
            ServiceController<DownloadService> service = bound(context).create();
            for (int i = 0; i < 10; i++) {
                idle();
            }
            assertFalse("nowhere to keep it", issue.isDownloading());

            // The reader agrees to internal memory (the sign-in prompt's Yes stores this); the
            // next storage broadcast starts the download there.
            prefs.edit().putBoolean("PressReader.UseInternalMemory", true).commit();
            StorageUtils.receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
            for (int i = 0; i < 100 && !issue.isDownloading(); i++) {
                idle();
            }
            assertTrue(issue.isDownloading());
            String internal = StorageUtils.getInternalDataDirectory(context).getPath();
            assertTrue(issue.getDataDirectory(true).getPath() + " in " + internal, issue.getDataDirectory(true).getPath().startsWith(internal));
            // With a card again, issues are kept on it.
            mountCard(context, Environment.MEDIA_MOUNTED);
            String card = context.getExternalFilesDir(null).getPath();
            assertTrue(card, libraryIssue("hw03card2").getDataDirectory(true).getPath().startsWith(card));
            issue.cancel();
            service.destroy();
        } finally {
            prefs.edit().remove("PressReader.UseInternalMemory").commit();
            mountCard(context, Environment.MEDIA_MOUNTED);
        }
    }

    /**
     * Lets the service's queued passes on TaskExecutor.COMMON end, as time does between two changes
     * of the network or storage; a pass that runs after the next change acts on that one.
     */
    private static void settle() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor executor = app.common.TaskExecutor.COMMON.executor;
        for (int i = 0; i < 100 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
            idle();
        }
    }

    private static void mountCard(Context context, String state) {
        ShadowEnvironment.setExternalStorageState(state);
        StorageUtils.receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
    }

    private static LibraryIssue libraryIssue(String key) {
        LibraryIssue issue = new LibraryIssue();
        issue.cid = "hw03";
        issue.issueDate = new Date();
        issue.issueId = key;
        issue.title = "Harbour Weekly";
        AppContainer.getInstance().getReadingEvents().add(issue, false);
        return issue;
    }

    /** The service the app's DownloadServiceClient binds to, as the system would bind it. */
    private static ServiceController<DownloadService> bound(Context context) {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class);
        shadowOf((android.app.Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), service.get().onBind(null));
        return service;
    }
}
