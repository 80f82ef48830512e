/*
 * Background task that stores the manager's pending issues as events and then commits the manager.
 */
package app.issue.parse;

import java.util.ArrayList;

import app.common.TaskExecutor;

public final class ReloadIssuesTask extends TaskExecutor.CancellableTask
{
    public final ReadingEvents manager;

    public ReloadIssuesTask(ReadingEvents manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        ArrayList<LibraryIssue> issues;
        if ((issues = manager.pendingItems()) != null)
        {
            // The pending list is copied before storing, so later changes to it do not alter what
            // is stored; a null list skips both the store and the commit.
            ArrayList events = new ArrayList(issues);
            ReadingEvents.storeEvents(events);
            ReadingEvents.commit(manager);
        }
    }
}
