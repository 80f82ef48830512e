/*
 * Parses the element text, stripped of all whitespace, as pageCount of the LibraryIssue held in
 * the MutableRef. Text that is not an integer throws NumberFormatException.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class PageCountListener implements EndTextElementListener {
    public final MutableRef holder;

    public PageCountListener(MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void end(String str) {
        Object obj = this.holder.value;
        if (obj != null) {
            ((LibraryIssue) obj).pageCount = Integer.parseInt(str.replaceAll("\\s", ""));
        }
    }
}
