/*
 * Strips whitespace the same way as CleanedQueryListener, but reads the target issue from a shared
 * reference when the element ends, so the parser can switch issues between elements.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class CleanedQuerySetter implements EndTextElementListener
{
    public final MutableRef<LibraryIssue> source;

    public CleanedQuerySetter(MutableRef<LibraryIssue> source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        LibraryIssue issue;
        // Text that ends while the reference holds no issue is dropped.
        if ((issue = source.value) != null)
        {
            issue.cleanedQuery = body.replaceAll("\\s", "");
        }
    }
}
