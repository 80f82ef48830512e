/*
 * Each get() asks both providers again and builds a new ReaderService from what they return. This
 * factory keeps no instance itself. Whether one ReaderService is shared is up to whatever wraps
 * the factory in the graph.
 */
package app.reader;

import app.catalog2.CatalogService;
import app.issue.parse.ReadingEvents;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the ReaderService from the books repository and the ReadingEvents of getDownloads(). */
public final class ReaderServiceFactory implements Factory {
    public final Provider<CatalogService> catalogServiceProvider;
    public final Provider<ReadingEvents> readingEventsProvider;

    public ReaderServiceFactory(Provider catalogServiceProvider, Provider readingEventsProvider) {
        this.catalogServiceProvider = catalogServiceProvider;
        this.readingEventsProvider = readingEventsProvider;
    }

    @Override
    public final Object get() {
        return new ReaderService(catalogServiceProvider.get(), readingEventsProvider.get());
    }
}
