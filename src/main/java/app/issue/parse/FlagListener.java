/*
 * Sets flagged on the LibraryIssue held in the MutableRef from the element text. It is true only
 * for "true" in any letter case, and the text is ignored while the ref is empty.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class FlagListener implements EndTextElementListener {
    public final MutableRef holder;

    public FlagListener(MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void end(String str) {
        Object obj = this.holder.value;
        if (obj != null) {
            ((LibraryIssue) obj).flagged = Boolean.parseBoolean(str);
        }
    }
}
