package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

/**
 * Sets flagB on the current article; only the exact text "1" counts as true.
 */
public final class FlagBListener implements EndTextElementListener
{
    public final MutableRef<Article2> source;

    public FlagBListener(MutableRef<Article2> source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        Article2 issue;
        // Elements outside an article, with no current value, are ignored.
        if ((issue = source.value) != null)
        {
            issue.flagB = "1".equals(body);
        }
    }
}
