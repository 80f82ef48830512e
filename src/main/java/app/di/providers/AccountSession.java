package app.di.providers;

import android.content.Context;

/**
 * The account side of the graph: what signing in and out works from, the app's context, its
 * configuration and the store the signed-in services are saved to. AccountManagerFactory makes
 * one per request; AppContainer hands it out lazily.
 */
public final class AccountSession {
    private final Context context;
    private final AppConfiguration configuration;
    private final ServiceStore serviceStore;

    public AccountSession(Context context, AppConfiguration configuration, ServiceStore serviceStore) {
        this.context = context;
        this.configuration = configuration;
        this.serviceStore = serviceStore;
    }
}
