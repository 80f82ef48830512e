package app.core.common.base;

import com.evsanor.pressreader.android.core.TaskRunner;

import app.di2.AppContainer;

/**
 * Asks the server again for the account's subscriptions, after the store's services or their
 * access changed. The fetch itself runs off the main thread (SubscriptionManager.refresh).
 */
public class SubscriptionsReloader extends TaskRunner.NamedRunnable {
    // What asked for the reload, for logs.
    public final Object source;

    public SubscriptionsReloader(Object source, String name) {
        super(name);
        this.source = source;
    }

    @Override
    public void run() {
        AppContainer.instance.subscriptionManager().refresh();
    }
}
