/*
 * End-text listener that parses the element's text as an int into the request's count; text that
 * is non-numeric or padded with spaces throws NumberFormatException.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import android.sax.EndTextElementListener;

public final class PageCountListener implements EndTextElementListener {
    public final ApiRequest request;

    public PageCountListener(final ApiRequest request) {
        this.request = request;
    }

    @Override
    public final void end(final String s) {
        this.request.count = Integer.parseInt(s);
    }
}
