/*
 * Turns each matched start element of an Android SAX parse into an AccountDevice built from five
 * attributes. Each device is appended to the list passed in, which is kept by reference, so the
 * caller sees the devices in document order.
 */
package app.account.ops;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class AccountDeviceParser implements StartElementListener {
    public final List<AccountDevice> devices;

    public AccountDeviceParser(ArrayList<AccountDevice> devices) {
        this.devices = devices;
    }

    @Override
    public void start(Attributes attributes) {
        String activationNumber = attributes.getValue("activation-number");
        String clientNumber = attributes.getValue("client-number");
        String clientName = attributes.getValue("client-name");
        // parseInt accepts only integer text in int range, so a missing or non-numeric timestamp
        // throws NumberFormatException.
        long lastActiveAt = Integer.parseInt(attributes.getValue("last-active-at"));
        long createdAt = Integer.parseInt(attributes.getValue("created-at"));

        AccountDevice device = new AccountDevice(lastActiveAt, createdAt, activationNumber, clientNumber, clientName);
        devices.add(device);
    }
}
