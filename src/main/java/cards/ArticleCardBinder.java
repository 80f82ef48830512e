package cards;

import app.issue.parse.MyLibraryItem;
import ep.odyssey.PdfDocument;

/**
 * Controller of an issue's PDF document: the article feed and the article pages take it to show
 * page images. Its members all work on the PDF library's document or the library item it was
 * opened for, and come with those types.
 */
public final class ArticleCardBinder implements document.DocumentProvider {
    public final MyLibraryItem item;
    /** Renders at full resolution rather than the quick preview quality. */
    public final boolean highQuality;

    public ArticleCardBinder(MyLibraryItem item, boolean highQuality) {
        this.item = item;
        this.highQuality = highQuality;
    }

    /** The page's document, for the page-cache renderer. */
    @Override
    public PdfDocument getDocument(int page) {
        return open(page, false);
    }

    /** Done rendering: the opened documents are let go (open hands none out here). */
    public void close() {
    }

    /** The item's PDF pages are on the device, so pages can be rendered from them. */
    public boolean isReady() {
        return item != null && item.isPdf() && item.isDownloaded();
    }

    /**
     * The PDF document to render the page from, or null: then the reader keeps the page images.
     * Opening needs the PDF renderer library (ep.odyssey), which is not linked here
     * (PdfDocument.isPDFSupported() is false), so there is none.
     */
    public PdfDocument open(int page, boolean create) {
        // The stand-in renderer opens no file, so there is never a document to hand out here.
        return null;
    }

    /** The page (numbered from 1) can be rendered from the PDF, so the page reader draws it. */
    public boolean containsPage(int page) {
        return isReady() && page >= 1 && page <= item.getPageCount();
    }
}
