/*
 * Callable that loads an issue's layout once and caches it on the issue itself, together with the
 * page count derived from it.
 */
package app.issue.parse;

import java.util.concurrent.Callable;

import app.issue.IssueLayout;

public final class CachedIssueLoader implements Callable<IssueLayout>
{
    public final LibraryIssue issue;
    public final boolean forceReload;

    public CachedIssueLoader(LibraryIssue issue, boolean forceReload)
    {
        this.issue = issue;
        this.forceReload = forceReload;
    }

    @Override
    public IssueLayout call()
    {
        // prepare() runs on every call, even when a cached layout is returned without loading.
        issue.prepare();
        if (issue.issueLayout == null || forceReload)
        {
            // Loads only when no layout is cached or the caller forced a reload; a null result
            // sets pageCount to 0 and is retried on the next call.
            issue.issueLayout = IssueLayout.load(issue);
            issue.pageCount = issue.issueLayout != null ? issue.issueLayout.getPagesOrdered(false).size() : 0;
        }

        return issue.issueLayout;
    }

}
