/*
 * Writes the element text, with every whitespace character removed, as the issueId of the
 * LibraryIssue held in the MutableRef. For example, " 12 34" becomes "1234".
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class IssueIdListener implements EndTextElementListener {
    public final MutableRef holder;

    public IssueIdListener(MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void end(String str) {
        Object obj = this.holder.value;
        if (obj != null) {
            ((LibraryIssue) obj).issueId = str.replaceAll("\\s", "");
        }
    }
}
