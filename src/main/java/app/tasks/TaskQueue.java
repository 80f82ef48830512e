package app.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for writes that must not overlap (catalogue saves): tasks run one after
 * another in submission order.
 */
public final class TaskQueue {
    public static final TaskQueue INSTANCE = new TaskQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskQueue() {
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
