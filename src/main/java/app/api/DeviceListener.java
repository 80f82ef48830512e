/*
 * Start-element listener that builds an AccountDevice from each device element's attributes and
 * adds it to the devices list of the ApiRequest it holds, so the request collects devices while
 * its response is parsed.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import org.xml.sax.Attributes;

public final class DeviceListener implements StartElementListener {
    public final ApiRequest request;

    public DeviceListener(final ApiRequest request) {
        this.request = request;
    }

    @Override
    public final void start(final Attributes attributes) {

        String activationNumber = attributes.getValue("activation-number");
        String clientNumber = attributes.getValue("client-number");
        String clientName = attributes.getValue("client-name");

        // Both timestamps are parsed as int and then widened to long, so a value above
        // Integer.MAX_VALUE or a missing attribute throws NumberFormatException.
        long lastActiveAt = Integer.parseInt(attributes.getValue("last-active-at"));
        long createdAt = Integer.parseInt(attributes.getValue("created-at"));

        AccountDevice device = new AccountDevice(lastActiveAt, createdAt, activationNumber,
                clientNumber, clientName);

        request.devices.add(device);
    }
}
