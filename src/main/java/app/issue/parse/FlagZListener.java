/*
 * Sets flagZ on the issue held in a shared reference, where only the element text "1" means true.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class FlagZListener implements EndTextElementListener
{
    public final MutableRef<LibraryIssue> source;

    public FlagZListener(MutableRef<LibraryIssue> source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        LibraryIssue issue;
        if ((issue = source.value) != null)
        {
            // Text that ends while the reference is empty is ignored; "true" or "01" give false.
            issue.flagZ = "1".equals(body);
        }
    }
}
