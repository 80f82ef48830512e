/*
 * Appends the text of each ended SAX element to the items list of the downloader's itemFileTask.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class TagListener implements EndTextElementListener {
    public final MyLibraryItemDownloader loader;

    public TagListener(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void end(String str) {
        this.loader.itemFileTask.items.add(str);
    }
}
