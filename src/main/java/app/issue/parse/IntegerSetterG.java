/*
 * Parses element text into intG on a fixed cached issue.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class IntegerSetterG implements EndTextElementListener
{
    public final CachedIssue issue;

    public IntegerSetterG(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        // Empty or non-numeric text throws NumberFormatException, leaving intG unchanged.
        issue.intG = Integer.parseInt(body);
    }
}
