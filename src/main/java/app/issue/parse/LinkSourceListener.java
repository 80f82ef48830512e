/*
 * Records the link source text of the issue held in a shared reference, together with its
 * LinkHashes hash.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;
import app.links.LinkHashes;

public final class LinkSourceListener implements EndTextElementListener
{
    public final MutableRef<LibraryIssue> source;

    public LinkSourceListener(MutableRef<LibraryIssue> source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        LibraryIssue issue;
        if ((issue = source.value) != null)
        {
            issue.linkSource = body;
            // Both fields are set together, so the id always matches the stored text; nothing
            // changes when no issue is current.
            issue.linkSourceId = LinkHashes.hash(body);
        }
    }
}
