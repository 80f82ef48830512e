/*
 * End-text listener that writes the element's text into the ApiRequest.Holder inside the
 * MutableRef; the ref must already hold a Holder, or the write throws.
 */
package app.api;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class TextCaptureListener implements EndTextElementListener {
    public final MutableRef holder;

    public TextCaptureListener(final MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void end(final String text) {
        ((ApiRequest.Holder) this.holder.value).text = text;
    }
}
