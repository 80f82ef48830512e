/*
 * Stores the negation of a boolean element in flagO on the downloader's item.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class InverseFlagOListener implements EndTextElementListener
{
    public final MyLibraryItemDownloader holder;

    public InverseFlagOListener(MyLibraryItemDownloader holder)
    {
        this.holder = holder;
    }

    @Override
    public void end(String body)
    {
        // "true" in any letter case gives false; any other text, including "1" or empty text,
        // gives true.
        holder.item.flagO = !Boolean.parseBoolean(body);
    }
}
