package app.feed.flow;

import app.catalog2.CatalogService;

import app.books2.BookOpener;

import nm.ArticleService;

import nm.Cache;

import nm.Store;

import app.issue.parse.ReadingEvents;

import javax.inject.Provider;

/**
 * Each get creates a fresh ArticleRepository from six providers.
 */
public final class ArticleRepositoryFactory implements dagger.internal.Factory {
    public final Provider<BookOpener> authProvider;
    public final Provider<CatalogService> cache;
    public final Provider<Cache> store;
    public final Provider<Store> service;
    public final Provider<ArticleService> database;
    public final Provider<ReadingEvents> client;

    public ArticleRepositoryFactory(dagger.internal.Factory provider, dagger.internal.Factory provider2, dagger.internal.Factory provider3, dagger.internal.Factory provider4, dagger.internal.Factory provider5, dagger.internal.Factory provider6) {
        this.authProvider = provider;
        this.cache = provider2;
        this.store = provider3;
        this.service = provider4;
        this.database = provider5;
        this.client = provider6;
    }

    @Override
    public final Object get() {
        // All six values are passed by position, so their order must match the ArticleRepository
        // constructor.
        BookOpener issueClient = this.authProvider.get();
        CatalogService issueService = this.cache.get();
        Cache articleApi = this.store.get();
        Store issueRepository = this.service.get();
        ArticleService galleryApi = this.database.get();
        ReadingEvents galleryDatabase = this.client.get();
        return new ArticleRepository(issueClient, issueService, articleApi, issueRepository, galleryApi, galleryDatabase);
    }
}
