package app.account.ops;

import java.util.List;

/**
 * What the service chooser needs to activate the picked entry: the credentials of the authorize
 * request and the service names, in the order of the chooser's labels.
 */
public final class ServiceChoiceAction {
    public final AuthorizationManager manager;
    public final String userName;
    public final String password;
    public final String deviceName;
    public final List<String> serviceKeys;

    public ServiceChoiceAction(AuthorizationManager manager, String userName, String password, String deviceName, List<String> serviceKeys) {
        this.manager = manager;
        this.userName = userName;
        this.password = password;
        this.deviceName = deviceName;
        this.serviceKeys = serviceKeys;
    }
}
