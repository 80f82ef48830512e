/*
 * Sets the item's ready flag to true only when the element text is exactly "true". Any other text
 * clears it, including other letter cases or padding.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

public final class ReadyFlagListener implements EndTextElementListener {
    public final MyLibraryItemDownloader loader;

    public ReadyFlagListener(MyLibraryItemDownloader downloader) {
        this.loader = downloader;
    }

    @Override
    public final void end(String str) {
        this.loader.item.ready = "true".equals(str);
    }
}
