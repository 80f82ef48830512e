/*
 * Copies element text unchanged into the issue's issueCode, overwriting any earlier value.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class TitleListener implements EndTextElementListener
{
    public final CachedIssue issue;

    public TitleListener(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        issue.issueCode = body;
    }
}
