/*
 * Stores an element's text on the issue's cleanedText with every whitespace character removed.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class CleanedTextPListener implements EndTextElementListener
{
    public final CachedIssue issue;

    public CleanedTextPListener(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        // For example "x y" with a line break is stored as "xy".
        issue.cleanedText = body.replaceAll("\\s", "");
    }
}
