/*
 * Progress callback for one download task inside DownloadService. Each update refreshes the
 * service notification and shows item progress when flag bit 4 is set. When the task completes it
 * posts reading events and saves the task. It then sends a what 5 message with the task id and
 * progress to every registered client Messenger.
 */
package app.download;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import app.issue.parse.MyLibraryItem;
import app.issue.parse.ReadingEvents;

import app.di2.AppContainer;

import events.EventBus;

public final class ProgressReporter implements MyLibraryItem.ProgressListener {
    public final DownloadService service;
    public final MyLibraryItem task;

    @Override
    public final void onProgress(int progress) {
        DownloadService service = this.service;
        MyLibraryItem task = this.task;
        int startId = DownloadService.START_ID;
        service.getClass();
        Log.v("DownloadService", "progress : " + progress);
        service.downloadNotification.update(service.getBaseContext());
        // Bit test on the task flags: flags 6 (binary 110) shows progress, flags 3 (binary 011)
        // does not.
        if ((task.flags.get() & 4) != 0) {
            DownloadNotification articleListAdapterHost = service.downloadNotification;
            Context baseContext = service.getBaseContext();
            articleListAdapterHost.getClass();
            DownloadNotification.showProgress(baseContext, task);
        }
        if (task.isCompleted()) {
            EventBus bus = EventBus.instance;
            bus.post(new ReadingEvents.ReadingStateEvent());
            // The finished issue: the "issue available" notification and the hub answer it.
            bus.post(new DownloadRequestEvent(task));
            AppContainer container = AppContainer.getInstance();
            container.getReadingEvents().save(task, false);
        }

        // A client that throws RemoteException is removed without advancing the index, so the next
        // client slides into that slot and still gets the message: with A, B, C and B failing, C
        // is sent at index 1.
        synchronized (service.clients) {
            int index = 0;
            while (index < service.clients.size()) {
                try {
                    // arg1 carries the task id narrowed to int, which DownloadServiceClient reads
                    // back, and arg2 the progress.
                    service.clients.get(index).send(Message.obtain(null, 5, (int) task.id, progress));
                    index++;
                } catch (RemoteException e) {
                    timber.log.Timber.e(e);
                    service.clients.remove(index);
                }
            }
        }
    }

    public ProgressReporter(DownloadService service, MyLibraryItem task) {
        this.service = service;
        this.task = task;
    }
}
