/*
 * Cancellable task that asks IssueRequests to delete the given messages for one service.
 */
package app.issue.parse;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

import app.api.IssueRequests;
import app.common.TaskExecutor;

public final class ServiceDownloadTask extends TaskExecutor.CancellableTask
{
    public final Service service;
    public final List tasks;

    public ServiceDownloadTask(Service service, ArrayList tasks)
    {
        this.service = service;
        this.tasks = tasks;
    }

    @Override
    public void run()
    {
        try
        {
            // Any Throwable, errors included, is logged and swallowed, so run() never throws into
            // the executor.
            IssueRequests.deleteMessages(service, tasks);
        }
        catch (Throwable e)
        {
            timber.log.Timber.e(e);
        }
    }
}
