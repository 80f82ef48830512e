package app.api;

/**
 * What a direct authorization link resolved to. When complete, the link itself authorized the
 * device and nothing is left to load; otherwise the device registration of account (a service
 * name) still has to be loaded from the link's server.
 */
public final class LoadRequest {
    public final String account;
    public final boolean isComplete;

    public LoadRequest(String account, boolean isComplete) {
        this.account = account;
        this.isComplete = isComplete;
    }
}
