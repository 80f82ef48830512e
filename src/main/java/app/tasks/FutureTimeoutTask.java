/*
 * Runnable that cancels a still-pending Future with interruption, logs that the async task took
 * too long, and then runs the optional fallback.
 */
package app.tasks;

import com.google.android.gms.internal.play_billing.u_2;

import java.util.concurrent.Future;

public final class FutureTimeoutTask implements Runnable {
    public final Future future;
    public final Runnable fallback;

    public FutureTimeoutTask(Future future, Runnable runnable) {
        this.future = future;
        this.fallback = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Future future = this.future;
        // A finished or already-cancelled future is left alone, so neither the log nor the
        // fallback runs once the work has completed.
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        future.cancel(true);
        u_2.e("BillingClient", "Async task is taking too long, cancel it!");
        Runnable runnable = this.fallback;
        // A null fallback only skips this step; the cancel and log still happen.
        if (runnable != null) {
            runnable.run();
        }
    }
}
