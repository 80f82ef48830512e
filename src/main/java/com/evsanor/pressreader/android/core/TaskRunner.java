package com.evsanor.pressreader.android.core;

import android.os.Handler;
import android.os.Looper;

/** Runs small tasks on the main thread, where the player and the media session live. */
public final class TaskRunner {

    public static final TaskRunner shared = new TaskRunner();

    /** Where slow player work (stopping, releasing) runs off the main thread, one task at a time. */
    public static final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }

    // The older screens' name: a task that starts its own background work, queued on the main thread.
    public void run(Runnable task) {
        post(task);
    }

    /** A task with a name, for logs. */
    public abstract static class NamedRunnable implements Runnable {
        public final String name;

        public NamedRunnable(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
