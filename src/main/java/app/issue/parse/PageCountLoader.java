/*
 * Callable behind CachedIssue.loadLayout that loads the issue layout and caches it, with the page
 * count derived from it, on the issue.
 */
package app.issue.parse;

import java.util.concurrent.Callable;

import app.issue.IssueLayout;

public final class PageCountLoader implements Callable<IssueLayout>
{
    public final CachedIssue issue;
    public final boolean forceReload;

    public PageCountLoader(CachedIssue issue, boolean forceReload)
    {
        this.issue = issue;
        this.forceReload = forceReload;
    }

    @Override
    public IssueLayout call()
    {
        LibraryIssue issue = this.issue;
        if (issue.issueLayout == null || forceReload)
        {
            // Loads only when nothing is cached or a reload is forced; a null layout sets
            // pageCount to 0, and the next call tries again.
            issue.issueLayout = IssueLayout.load(issue);
            issue.pageCount = issue.issueLayout != null ? issue.issueLayout.getPagesOrdered(false).size() : 0;
        }

        return this.issue.issueLayout;
    }
}
