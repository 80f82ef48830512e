/*
 * Dagger factory that creates a new ArticleRepository on each get() from six providers: book
 * opener, catalog service, reader repository, reader session, reader service and reading events.
 * The constructor takes raw Providers and stores them by position into typed fields.
 */
package app.feed.flow;

import app.catalog2.CatalogService;

import app.books2.BookOpener;

import app.reader.ReaderService;

import app.reader.ReaderRepository;

import app.reader.ReaderSession;

import app.issue.parse.ReadingEvents;

import javax.inject.Provider;

public final class ArticleRepositoryFactory implements dagger.internal.Factory {
    public final Provider<BookOpener> authProvider;
    public final Provider<CatalogService> cache;
    public final Provider<ReaderRepository> store;
    public final Provider<ReaderSession> service;
    public final Provider<ReaderService> database;
    public final Provider<ReadingEvents> client;

    /**
     * Position decides the type: a provider passed in the wrong slot is accepted here and fails
     * with a ClassCastException only when get() reads it.
     */
    public ArticleRepositoryFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6) {
        this.authProvider = provider;
        this.cache = provider2;
        this.store = provider3;
        this.service = provider4;
        this.database = provider5;
        this.client = provider6;
    }

    @Override
    public final Object get() {
        BookOpener issueClient = this.authProvider.get();
        CatalogService issueService = this.cache.get();
        ReaderRepository articleApi = this.store.get();
        ReaderSession issueRepository = this.service.get();
        ReaderService galleryApi = this.database.get();
        ReadingEvents galleryDatabase = this.client.get();
        // Arguments are passed in the same order as the constructor parameters.
        return new ArticleRepository(issueClient, issueService, articleApi, issueRepository, galleryApi, galleryDatabase);
    }
}
