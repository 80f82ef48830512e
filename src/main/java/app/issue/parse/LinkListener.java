/*
 * Appends the text of each ended SAX element to the items list of the downloader's archiveTask.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class LinkListener implements EndTextElementListener {
    public final MyLibraryItemDownloader loader;

    public LinkListener(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void end(String str) {
        this.loader.archiveTask.items.add(str);
    }
}
