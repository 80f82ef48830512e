/*
 * Start-element listener that zeroes the request's count, nulls its text and clears its devices
 * list each time its element opens, so values from an earlier element don't carry over.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class RequestResetListener implements StartElementListener {
    public final ApiRequest request;

    public RequestResetListener(final ApiRequest request) {
        this.request = request;
    }

    @Override
    public final void start(final Attributes attributes) {
        this.request.count = 0;
        this.request.text = null;
        this.request.devices.clear();
    }
}
