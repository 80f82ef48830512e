package app.client.mobile.core.common;

import android.content.Context;

/**
 * The device's own authorization: show() registers this device with the server's service (the
 * manager's check), asking where to keep issues when there is no memory card, and reports the
 * service it got; errors offer retry or cancel.
 */
public class DeviceAuthorizationDialog extends AuthorizationDialog {

    public DeviceAuthorizationDialog(Context context, boolean isForced) {
        super(context, isForced);
    }
}
