/*
 * Appends the text of each ended SAX element to the items list of the downloader's indexTask.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class AuthorListener implements EndTextElementListener {
    public final MyLibraryItemDownloader loader;

    public AuthorListener(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void end(String str) {
        this.loader.indexTask.items.add(str);
    }
}
