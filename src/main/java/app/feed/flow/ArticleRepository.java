/*
 * Holds the six services the articles screen works with. The constructor only stores them, in
 * public final fields, so an instance's references stay fixed once it is built.
 */
package app.feed.flow;

import app.articles.ArticlesViewModel;
import app.books2.BookOpener;
import app.catalog2.CatalogService;
import app.issue.parse.ReadingEvents;
import app.reader.ReaderRepository;
import app.reader.ReaderService;
import app.reader.ReaderSession;

/**
 * The articles screen's model: the graph maps ArticlesViewModel to ArticleRepositoryFactory, which
 * builds one of these per request from the books and reader services.
 */
public final class ArticleRepository extends ArticlesViewModel {
    public final BookOpener bookOpener;
    public final CatalogService catalogService;
    public final ReaderRepository readerRepository;
    public final ReaderSession readerSession;
    public final ReaderService readerService;
    public final ReadingEvents readingEvents;

    /**
     * The fields are assigned in parameter order and none is checked for null, so a null service
     * only shows up when the screen first uses it.
     */
    public ArticleRepository(BookOpener bookOpener, CatalogService catalogService, ReaderRepository readerRepository,
                             ReaderSession readerSession, ReaderService readerService, ReadingEvents readingEvents) {
        this.bookOpener = bookOpener;
        this.catalogService = catalogService;
        this.readerRepository = readerRepository;
        this.readerSession = readerSession;
        this.readerService = readerService;
        this.readingEvents = readingEvents;
    }
}
