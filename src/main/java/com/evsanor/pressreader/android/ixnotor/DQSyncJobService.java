/*
 * Scheduled job that syncs when sync is enabled in settings and otherwise cancels the scheduled
 * sync, reporting the job finished at once.
 */
package com.evsanor.pressreader.android.ixnotor;

import logging.Logger2;
import app.di2.AppContainer;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import app.sync.SyncManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DQSyncJobService extends JobService {
    @Override
    public void onCreate() {
        super.onCreate();

        // The container is initialized here so onStartJob can use AppContainer.instance even when
        // the process starts just for this job.
        AppContainer.init(getApplicationContext());

        Logger2.tag("DQSyncJobService").info("Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.tag("DQSyncJobService").info("Service destroyed");
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger2.tag("DQSyncJobService").debug("onStartJob");

        if (AppContainer.instance.getSyncSettings().isSyncEnabled()) {
            AppContainer.instance.getSyncManager().sync(true);
        }
        else {
            SyncManager.cancel(getApplicationContext());
        }
        jobFinished(jobParameters, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the job scheduler not to reschedule a job stopped early.
        return false;
    }
}
