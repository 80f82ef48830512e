/*
 * Parses the element text as pageNumber of the LibraryIssue held in the MutableRef. Whitespace is
 * not stripped, so padded text throws NumberFormatException.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class PageNumberListener implements EndTextElementListener {
    public final MutableRef holder;

    public PageNumberListener(MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void end(String str) {
        Object obj = this.holder.value;
        if (obj != null) {
            ((LibraryIssue) obj).pageNumber = Integer.parseInt(str);
        }
    }
}
