package app.reader.client.main.core;

import android.os.Handler;
import android.os.Looper;

import com.evsanor.pressreader.android.core.TaskRunner;

/**
 * Work done off the main thread whose success is reported on the main thread to the callback set
 * before execute.
 */
public abstract class AsyncAction {

    public interface Callback {
        void onComplete();
    }

    public Callback callback;

    /** The work; true when it succeeded. */
    public abstract boolean run();

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        TaskRunner.executor.submit(() -> {
            final boolean done = run();
            main.post(() -> {
                if (done && callback != null) {
                    callback.onComplete();
                }
            });
        });
    }
}
