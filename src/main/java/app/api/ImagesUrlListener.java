package app.api;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

/**
 * Replaces the default images URL with the text of the images-url element; the last one wins.
 */
public final class ImagesUrlListener implements EndTextElementListener {
    public final MutableRef result;

    public ImagesUrlListener(final MutableRef result) {
        this.result = result;
    }

    @Override
    public final void end(final String s) {
        this.result.value = s;
    }
}
