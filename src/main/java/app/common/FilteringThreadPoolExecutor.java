/*
 * Thread pool that checks each command before handing it on. A TaskExecutor.CancellableTask whose
 * cancelled flag is already set is dropped without being queued or run, and any other runnable
 * goes straight to the standard ThreadPoolExecutor.
 */
package app.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FilteringThreadPoolExecutor extends ThreadPoolExecutor {
    public FilteringThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    // Cancelled tasks are silently dropped.
    @Override
    public void execute(Runnable command) {
        // Only the moment of submission is checked: a task cancelled after it was queued still has
        // its run method called when a thread takes it.
        if (command instanceof TaskExecutor.CancellableTask && ((TaskExecutor.CancellableTask)command).cancelled.get()) return;
        super.execute(command);
    }
}
