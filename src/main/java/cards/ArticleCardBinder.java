package cards;

import app.issue.parse.ActionListener;

/**
 * Controller of an issue's PDF document: the article feed and the article pages take it to show
 * page images. Its members all work on the PDF library's document or the library item it was
 * opened for, and come with those types.
 */
public final class ArticleCardBinder {
    public final ActionListener item;
    /** Renders at full resolution rather than the quick preview quality. */
    public final boolean highQuality;

    public ArticleCardBinder(ActionListener item, boolean highQuality) {
        this.item = item;
        this.highQuality = highQuality;
    }

    /** The item's PDF pages are on the device, so pages can be rendered from them. */
    public boolean isReady() {
        return item != null && item.isPdf() && item.isDownloaded();
    }

    /** The page (numbered from 1) can be rendered from the PDF, so the page reader draws it. */
    public boolean containsPage(int page) {
        return isReady() && page >= 1 && page <= item.getPageCount();
    }
}
