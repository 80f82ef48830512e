/*
 * Text-element listener that stores the element's text in the request's label field when the
 * element ends; start ignores the attributes.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import android.sax.TextElementListener;

import org.xml.sax.Attributes;

public final class TextFieldListener implements TextElementListener {
    public final ApiRequest request;

    public TextFieldListener(final ApiRequest request) {
        this.request = request;
    }

    @Override
    public final void end(final String s) {
        this.request.label = s;
    }

    @Override
    public final void start(final Attributes attributes) {
    }
}
