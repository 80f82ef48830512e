/*
 * Copies element text unchanged into the issue's subtitle, overwriting any earlier value.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class StringOListener implements EndTextElementListener
{
    public final CachedIssue issue;

    public StringOListener(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        issue.subtitle = body;
    }
}
