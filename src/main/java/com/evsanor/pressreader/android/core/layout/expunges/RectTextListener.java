/*
 * Appends each Rect element's text, parsed by LayoutRect.parse, to the Expunge that
 * ExpungeStartListener last put in the shared holder, so each Rect must sit inside an Expunge.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

import app.issue.LayoutRect;

public final class RectTextListener implements EndTextElementListener {

    public final MutableRef expungeHolder;

    public RectTextListener(MutableRef expungeHolder) {
        this.expungeHolder = expungeHolder;
    }

    @Override
    public final void end(String body) {
        final Expunge ex = (Expunge) expungeHolder.value;
        ex.rects.add(LayoutRect.parse(body));
    }

}
