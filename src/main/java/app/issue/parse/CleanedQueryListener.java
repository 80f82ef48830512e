/*
 * Stores an element's text on the issue's cleanedQuery with every whitespace character removed.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class CleanedQueryListener implements EndTextElementListener
{
    public final CachedIssue issue;

    public CleanedQueryListener(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        // The regex \s matches spaces, tabs and line breaks, so "a b c" is stored as "abc".
        issue.cleanedQuery = body.replaceAll("\\s", "");
    }
}
