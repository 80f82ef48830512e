/*
 * Parses element text into intG on the downloader's item.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class IntFieldGListener implements EndTextElementListener
{
    public final MyLibraryItemDownloader source;

    public IntFieldGListener(MyLibraryItemDownloader source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text such as " 5",
        // and nothing here catches it.
        source.item.intG = Integer.parseInt(body);
    }
}
