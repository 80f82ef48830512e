/*
 * Completion callback for the download held in the owner's urlTask slot, which DispatchingConsumer
 * registers.
 */
package app.issue.parse;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.common.TaskExecutor;
import app.download.DownloadTask;

public final class DownloadCompletionCallbackE implements DownloadTask.DownloadListener
{
    public final MyLibraryItemDownloader owner;

    public DownloadCompletionCallbackE(MyLibraryItemDownloader owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFinished(File file, boolean done)
    {
        AtomicReference<DownloadTask> ref = owner.urlTask;
        if (done)
        {
            // Clearing the slot lets the next compareAndSet in DispatchingConsumer register a new
            // colour task.
            ref.set(null);
        }
        else
        {
            // Not finished: run the same task again unless it was cancelled
            TaskExecutor.CancellableTask task = ref.get();
            if (task != null && !task.cancelled.get())
            {
                // The task is read back from the slot, so a slot already cleared to null stops any
                // further retry.
                owner.taskExecutor.execute(task);
            }
        }
    }
}
