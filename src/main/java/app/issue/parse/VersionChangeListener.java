/*
 * Updates the item's version from element text and compares it with the previous version.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class VersionChangeListener implements EndTextElementListener
{
    public final MyLibraryItemDownloader source;
    public final boolean notify;

    public VersionChangeListener(MyLibraryItemDownloader source)
    {
        this.source = source;
        this.notify = false;
    }

    @Override
    public void end(String body)
    {
        final MyLibraryItemDownloader source = this.source;
        final int version = source.item.version;
        // The old version is read first so that a change can be detected; parseInt throws on
        // non-numeric text, leaving the version unchanged.
        source.item.version = Integer.parseInt(body);
        // Cached files are deleted only when notify is set and the parsed version differs from the
        // old one.
        if (notify && version != source.item.version)
        {
            source.deleteCachedFiles();
        }
    }
}
