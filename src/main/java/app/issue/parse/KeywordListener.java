/*
 * Appends the text of each ended SAX element to the items list of the downloader's contentTask.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class KeywordListener implements EndTextElementListener {
    public final MyLibraryItemDownloader loader;

    public KeywordListener(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void end(String str) {
        this.loader.contentTask.items.add(str);
    }
}
