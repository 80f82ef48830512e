/*
 * Copies the element text unchanged into title of the LibraryIssue held in the MutableRef. The
 * text is ignored while the ref holds no issue.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class TitleListener2 implements EndTextElementListener {
    public final MutableRef holder;

    public TitleListener2(MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void end(String str) {
        Object obj = this.holder.value;
        if (obj != null) {
            ((LibraryIssue) obj).title = str;
        }
    }
}
