/*
 * Runnable that resets two fields on its connection's client, logs an event built from a fixed
 * result constant, and then delivers that same constant through the connection.
 */
package app.tasks;

import billinglog.ListKind;
import com.android.billingclient.api.f_2;

public final class StateResetTask implements Runnable {
    public final BillingServiceConnection owner;

    public StateResetTask(BillingServiceConnection owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BillingServiceConnection connection = this.owner;
        // The fields are cleared before logging and delivery, so code reached from deliverResult
        // already sees the reset state.
        connection.client.a = 0;
        connection.client.g = null;
        connection.client.f.logEvent(ListKind.create(24, 6, f_2.k));
        connection.deliverResult(f_2.k);
    }
}
