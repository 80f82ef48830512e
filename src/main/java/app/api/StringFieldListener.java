/*
 * End-text listener that stores the element's text in the request's text field; a later matching
 * element overwrites the earlier value.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import android.sax.EndTextElementListener;

public final class StringFieldListener implements EndTextElementListener {
    public final ApiRequest request;

    public StringFieldListener(final ApiRequest request) {
        this.request = request;
    }

    @Override
    public final void end(final String s) {
        this.request.text = s;
    }
}
