/*
 * Sets flagV on a fixed issue; only the exact text "1" gives true, and any other text gives false.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class FlagVListener implements EndTextElementListener
{
    public final CachedIssue issue;

    public FlagVListener(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        issue.flagV = "1".equals(body);
    }
}
