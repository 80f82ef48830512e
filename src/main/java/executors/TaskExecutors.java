package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors the feed cards hand their image callbacks to. */
public final class TaskExecutors {

    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();

    private TaskExecutors() {
    }

    /** Runs each task on the main thread, after the work already queued there. */
    public static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }
    }
}
