package app.core.common.base.catalog.thumbnail;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The store's covers whose address the image server has to give: loaded one at a time, in the
 * order the cells asked, off the main thread.
 */
public final class ThumbnailLoadQueue {

    private static final ThumbnailLoadQueue instance = new ThumbnailLoadQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ThumbnailLoadQueue");
        // A pending cover never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private ThumbnailLoadQueue() {
    }

    public static ThumbnailLoadQueue getInstance() {
        return instance;
    }

    public void add(ThumbnailLoadTask task) {
        executor.execute(task);
    }
}
