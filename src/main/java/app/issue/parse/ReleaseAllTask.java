/*
 * Background task that releases every active issue of a ReadingEvents manager, then commits the
 * manager.
 */
package app.issue.parse;

import app.common.TaskExecutor;

public final class ReleaseAllTask extends TaskExecutor.CancellableTask
{
    public final ReadingEvents manager;

    public ReleaseAllTask(ReadingEvents manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        for (LibraryIssue issue : manager.activeItems())
        {
            issue.release();
        }

        // The commit comes after the loop, so it sees all issues already released.
        ReadingEvents.commit(manager);
    }
}
