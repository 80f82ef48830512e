/*
 * Appends the text of each ended SAX element to the items list of the downloader's expungeTask.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class CategoryListener implements EndTextElementListener {
    public final MyLibraryItemDownloader loader;

    public CategoryListener(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void end(String str) {
        this.loader.expungeTask.items.add(str);
    }
}
