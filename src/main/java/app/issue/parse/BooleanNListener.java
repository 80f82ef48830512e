/*
 * SAX end-of-element listener that stores an element's text as a boolean on the issue it was built
 * with.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class BooleanNListener implements EndTextElementListener
{
    public final CachedIssue issue;

    public BooleanNListener(CachedIssue issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        // Boolean.parseBoolean ignores case, so "TRUE" gives true, while "1", empty text or any
        // other text gives false.
        issue.boolN = Boolean.parseBoolean(body);
    }
}
