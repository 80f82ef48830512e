/*
 * Runnable that hands a stored result, unchanged, to the listener reached through the client's
 * nested receiver, or logs an error when no listener is set.
 */
package app.tasks;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.google.android.gms.internal.play_billing.u_2;

public final class PurchaseListenerNotifier implements Runnable {
    public final a_2 client;
    public final c_2 result;

    public PurchaseListenerNotifier(a_2 client, c_2 result) {
        this.client = client;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        a_2 client = this.client;
        c_2 result = this.result;
        // The listener is read when the task runs, not when it is built, so a listener set or
        // cleared in between decides which branch runs.
        if (client.d.receiver.listener != null) {
            client.d.receiver.listener.onResult(result);
        } else {
            int state = BillingDefaults.state;
            u_2.e("BillingClient", "No valid listener is set in BroadcastManager");
        }
    }
}
