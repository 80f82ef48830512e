/*
 * Copies the element text unchanged into viewTitle of the downloader's item and replaces any
 * earlier value.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class ViewTitleListener implements EndTextElementListener {
    public final MyLibraryItemDownloader loader;

    public ViewTitleListener(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void end(String str) {
        this.loader.item.viewTitle = str;
    }
}
