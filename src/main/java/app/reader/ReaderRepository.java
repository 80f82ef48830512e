package app.reader;

import app.catalog2.CatalogService;

/** The reader's view of the books repository (CatalogService); ArticleRepository holds it. */
public final class ReaderRepository {
    public final CatalogService catalogService;

    public ReaderRepository(CatalogService catalogService) {
        this.catalogService = catalogService;
    }
}
