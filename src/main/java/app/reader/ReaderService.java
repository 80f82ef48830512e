package app.reader;

import app.catalog2.CatalogService;
import app.issue.parse.ReadingEvents;

/** Joins the books repository with the reading events; the graph keeps one (DoubleCheck). */
public final class ReaderService {
    public final CatalogService catalogService;
    public final ReadingEvents readingEvents;

    public ReaderService(CatalogService catalogService, ReadingEvents readingEvents) {
        this.catalogService = catalogService;
        this.readingEvents = readingEvents;
    }
}
