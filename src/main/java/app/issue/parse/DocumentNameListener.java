/*
 * Stores the text of each ended SAX element in the shared MutableRef, so later elements overwrite
 * earlier values.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class DocumentNameListener implements EndTextElementListener {
    public final MutableRef holder;

    public DocumentNameListener(MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void end(String str) {
        this.holder.value = str;
    }
}
