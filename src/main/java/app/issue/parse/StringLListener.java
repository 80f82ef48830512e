/*
 * Copies element text unchanged into the issue's title, overwriting any earlier value.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class StringLListener implements EndTextElementListener
{
    public final CachedIssue issue;

    public StringLListener(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        issue.title = body;
    }
}
