/*
 * Runs CancellableTask work on a thread pool, with a shared COMMON instance named "PRCommon". The
 * default pool is a FilteringThreadPoolExecutor with a queue of 128, so tasks already cancelled at
 * submission are dropped. Submissions the pool rejects are logged instead of thrown.
 */
package app.common;

import logging.Logger2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final TaskExecutor COMMON = new TaskExecutor("PRCommon");


    public ThreadPoolExecutor executor;

    public TaskExecutor(String name) {
        // With 4 cores this gives 9 core and 17 maximum threads. Threads beyond the 9th start only
        // once 128 tasks are queued, and they exit after one idle second.
        this(name, cpuCount * 2 + 1, cpuCount * 4 + 1);
    }

    /**
     * The name is not used here; only the given pool is kept.
     */
    public TaskExecutor(String name, ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public TaskExecutor(String name, int initThreads, int maxThreads) {
        this(name, new FilteringThreadPoolExecutor(initThreads, maxThreads, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory(name)));
    }

    public final void execute(CancellableTask command) {
        try {
            executor.execute(command);
        } catch(RejectedExecutionException ex) {
            Logger2.log(ex);
        }
    }

    public void shutdown() {
        executor.shutdown();
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final String prefix;
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        public NamedThreadFactory(String name) {
            prefix = name + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names run prefix-thread-1, -2, … per factory. Each thread is forced to be non-daemon
            // with normal priority.
            Thread t = new Thread(r, prefix + threadCounter.getAndIncrement());
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    public static abstract class CancellableTask implements Runnable {

        public final AtomicBoolean cancelled = new AtomicBoolean();

        /**
         * Setting the flag does not interrupt a task that is queued or running.
         */
        public void cancel() {
            cancelled.set(true);
        }
    }
}
