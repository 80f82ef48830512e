package app.reader;

import app.catalog2.CatalogService;

/** The reader's view of the books repository (CatalogService); ArticleRepository holds it. */
public final class ReaderSession {
    public final CatalogService catalogService;

    public ReaderSession(CatalogService catalogService) {
        this.catalogService = catalogService;
    }
}
